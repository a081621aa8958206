package com.solvanor.commons.lang;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.FileCopyUtils;

/**
 * File 객체 유틸리티
 */
public class FileUtils {
    
    // **************************************************
    // Creating an instance
    // **************************************************
    private static final Logger log = LoggerFactory.getLogger(FileUtils.class); 
    
    // **************************************************
    // Constant
    // **************************************************
    private static final String NOT_FILE_NAME = "No file name.";
    private static final String NOT_FILE_PATH = "The file path does not exist.";
    /**
     * 파일 확장명칭 - csv
     */
    public static final String EXT_CSV = "csv";
    /**
     * 파일 확장명칭 - dat
     */
    public static final String EXT_DAT = "dat";
    /**
     * 파일 확장명칭 - fin
     */
    public static final String EXT_FIN = "fin";
    /**
     * 파일 확장명칭 - ppt
     */
    public static final String EXT_PPT = "ppt";
    /**
     * 파일 확장명칭 - pptx
     */
    public static final String EXT_PPTX = "pptx";
    /**
     * 파일 확장명칭 - xls
     */
    public static final String EXT_XLS = "xls";
    /**
     * 파일 확장명칭 - xlsx
     */
    public static final String EXT_XLSX = "xlsx";
    
    // **************************************************
    // Constructor
    // **************************************************
    /**
     * 생성자
     * @throws IllegalAccessException
     */
    private FileUtils() throws IllegalAccessException {
        // Throwing blocks instantiation even through reflection.
        throw new IllegalAccessException( "access to class not allowed." );
    }

    // **************************************************
    // Method
    // **************************************************

    /**
     * 2자리별로 식별 안되도록 디렉터리 구성하는 로직, 현재위치에서 수행.
     * @param base 베이스 경로
     * @return 잘려진 식별 경로
     */
    public static File cachePath(String base){
        return cachePath( null, file(base) );
    }

    /**
     * 2자리별로 식별 안되도록 디렉터리 구성하는 로직, 현재위치에서 수행.
     * @param base 베이스 경로
     * @return 잘려진 식별 경로
     */
    public static File cachePath(File base){
        return cachePath( null, base );
    }

    /**
     * 2자리별로 식별 안되도록 디렉터리 구성하는 로직, identifier를 지정하여 디렉토리 구성
     * @param identifier 식별값
     * @param base 식별할 경로
     * @return 잘려진 해당 경로 객체
     */
    public static File cachePath(String identifier, String base){
        return cachePath( identifier, file(base) );
    }
    
    /**
     * 2자리별로 식별 안되도록 디렉터리 구성하는 로직, identifier를 지정하여 디렉토리 구성
     * @param identifier 식별값
     * @param base 식별할 경로
     * @return 잘려진 해당 경로 객체
     */
    public static File cachePath(String identifier, File base){
        // Without an identifier the value comes from UUIDUtils.uuid(); with one it comes from
        // UUIDUtils.uuid(identifier), so an identifier maps to the same directory whenever that
        // call returns the same value.
        String md5 = UUIDUtils.uuid();
        if( StringUtils.isNotBlank(identifier) ) {
            md5 = UUIDUtils.uuid(identifier);
        }
        // The last six characters are taken two at a time from the end: a value ending in "a1b2c3"
        // gives "c3/b2/a1/" under base.
        int poi = md5.length();
        String subPath = "";
        for ( int i = 0; i < 3; i++) {    // 3단 식별 조건 => (i < 3) 변경시, 분할 단수 변경 가능
            subPath += StringUtils.substring( md5, poi - 2, poi )  + File.separator;
            poi -= 2;
        }
        File path = FileUtils.file(base, subPath);
        // Only a missing directory is created; an existing one is reused as is.
        if (!exists( path )) {
            mkdirs( path );
        }
        return path;
    }

    /**
     * 파일 복사 (로컬 경로 -> 로컬 경로), 기본 베이스 경로 미지정
     * @param sPath 원본 파일 경로
     * @param dPath 대상 파일 경로
     * @return 복사 성공여부
     * @throws IOException
     */
    public static boolean copy(String sPath, String dPath) throws IOException {
        return copy( file(sPath), file(dPath) );
    }

    /**
     * 파일 복사 (로컬 경로 -> 로컬 경로)
     * @param sPath 원본 파일 경로
     * @param dPath 대상 파일 경로
     * @return 복사 성공여부
     * @throws IOException
     */
    public static boolean copy(String sPath, String dPath, String dName) throws IOException {
        // The destination directory is created first so the copy does not fail on a missing
        // parent.
        mkdirs(dPath);
        return copy( file(sPath), file(dPath, dName) );
    }

    /**
     * 파일 복사 (로컬 경로 -> 로컬 경로)
     * @param file 원본 파일
     * @param dPath 대상 파일 경로
     * @return 복사 성공여부
     * @throws IOException
     */
    public static boolean copy(File file, String dPath, String dName) throws IOException {
        mkdirs(dPath);
        return copy( file, file(dPath, dName) );
    }
    
    /**
     * Same as the three-argument form, with the source given as a directory and a file name.
     */
    public static boolean copy(String sPath, String sName, String dPath, String dName) throws IOException {
        mkdirs(dPath);
        return copy( file(sPath, sName), file(dPath, dName) );
    }
    
    /**
     * 파일 복사
     * @param source 원본 파일
     * @param dest 대상 파일
     * @return 복사 성공여부
     * @throws IOException
     */
    public static boolean copy(File source, File dest) throws IOException {
        // Both files must be non-null; the parent of dest is created when absent, before copying.
        AssertUtils.notNull( source, "원본파일 - " + NOT_FILE_PATH );
        AssertUtils.notNull( dest, "대상파일 - " + NOT_FILE_PATH );
        if(!dest.getAbsoluteFile().getParentFile().exists()) {
            mkdirs(dest.getAbsoluteFile().getParentFile());
        }
        // FileCopyUtils.copy throws when the copy fails, so returning means success, even for an
        // empty file.
        FileCopyUtils.copy( source, dest );
        return true;
    }

    /**
     * 신규 파일 생성
     * @param path 생성할 파일 경로
     * @return 생성 여부
     * @throws IOException
     */
    public static boolean createNewFile(File path) throws IOException {
        return createNewFile( path, true, true );
    }

    /**
     * 신규 파일 생성
     * @param path 생성할 파일 경로
     * @param readable 읽기 권한 설정
     * @return 생성 여부
     * @throws IOException
     */
    public static boolean createNewFile(File path, boolean readable) throws IOException {
        return createNewFile( path, readable, false );
    }

    /**
     * 신규 파일 생성
     * @param path 생성할 파일 경로
     * @param readable 읽기 권한 설정
     * @param writable 쓰기 권한 설정
     * @return 생성 여부
     * @throws IOException
     */
    public static boolean createNewFile(File path, boolean readable, boolean writable) throws IOException {
        // A null lock means the file could not be opened or another process holds a lock on it;
        // false is returned in that case. Taking the lock creates the file, so its existence is
        // read first.
        boolean existed = path.exists();
        FileLock lock = lock( path );
        if( null == lock )return false;
        // These set the owner's permission whether the flag is true or false; a log line is
        // written only when the change succeeds.
        if( path.setReadable( readable ) )
            log.info( "\"{}\" 파일에 읽기 권한 - {}", path, readable );
        if( path.setWritable( writable ) )
            log.info( "\"{}\" 파일에 쓰기 권한 - {}", path, writable );
        releaseLock( lock );
        return !existed;
    }

    /**
     * 신규 파일 생성
     * @param path 생성할 파일 경로
     * @return 생성 여부
     * @throws IOException
     */
    public static boolean createNewFile(String path) throws IOException {
        return createNewFile( file(path), true, true );
    }

    /**
     * 신규 파일 생성
     * @param path 생성할 파일 경로
     * @param writable 권한 설정 값 (읽기 권한으로 적용됨)
     * @return 생성 여부
     * @throws IOException
     */
    public static boolean createNewFile(String path, boolean writable) throws IOException {
        // The single flag is passed as readable; writable is always false here.
        return createNewFile( file(path), writable, false );
    }

    /**
     * 신규 파일 생성
     * @param path 생성할 파일 경로
     * @param readable 읽기 권한 설정
     * @param writable 쓰기 권한 설정
     * @return 생성 여부
     * @throws IOException
     */
    public static boolean createNewFile(String path, boolean readable, boolean writable) throws IOException {
        return createNewFile( file(path), readable, writable );
    }

    /**
     * 원하는 경로에서 삭제 처리 로직
     * source가 디렉터리일 경우, 하위 자원까지 삭제함 -> deleteAll
     * @param source 원천 경로
     * @return 삭제 처리 여부
     * @throws IOException
     */
    public static boolean delete(File source) throws IOException {
        // Directories are removed recursively through deleteAll; anything else goes to
        // File.delete, which returns false for a missing path.
        if( isDirectory(source) ) {
            return deleteAll(source);
        }
        return source.delete();
    }

    /**
     * 원하는 경로에서 삭제 처리 로직
     * @param source 지정 디렉터리 경로
     * @param name 파일 명칭
     * @return 삭제 처리 여부
     * @throws IOException
     */
    public static boolean delete(File source, String name) throws IOException {
        return delete( file(source, name) );
    }

    /**
     * 원하는 경로에서 삭제 처리 로직
     * @param source 원천 경로
     * @return 삭제 처리 여부
     * @throws IOException 
     */
    public static boolean delete(String source) throws IOException {
        if( isDirectory(source) ) {
            return deleteAll(source);
        }
        return delete( file(source) );
    }

    /**
     * 디렉터리내 단일 파일 삭제
     * @param source 원본 디렉터리 경로
     * @param name 원하는 파일 명칭
     * @return 삭제 처리 여부
     * @throws IOException
     */
    public static boolean delete(String source, String name) throws IOException {
        return delete( file(source, name) );
    }

    /**
     * 디렉토리 내 하위 파일,디렉터리 삭제
     * @param source 디렉터리 경로
     * @return 삭제 처리 여부
     * @throws IOException 
     */
    public static boolean deleteAll(File source) throws IOException {
        // listFiles returns null when source is not a readable directory.
        File[] listFiles = source.listFiles();
        if( ArrayUtils.isNotEmpty(listFiles) ) {
            for( File path : listFiles ) {
                if(path.isFile()){
                    delete( path );
                } else {
                    deleteAll( path.getPath() );
                }
                // Removes each subdirectory once deleteAll has emptied it; for a file already
                // deleted this call just returns false.
                path.delete();
            }
            source.delete();
            // True means only that the directory had entries; individual delete results are not
            // checked.
            return true;
        }
        // An empty directory is removed itself; a non-directory yields false and is left in place.
        return listFiles != null && source.delete();
    }

    /**
     * 디렉토리 내 하위 파일,디렉터리 삭제
     * @param source 디렉터리 경로
     * @param name 디렉터리 - 대상 파일,디렉터리 명칭 (상대적 경로 사용)
     * @return 삭제 처리 여부
     * @throws IOException
     * 
     * FYI. ArrayUtils 사용 - 대상 파일,디렉터리명이 없을 경우 수행하지 않음 (=미지정)
     */
    public static boolean deleteAll(File source, String...name) throws IOException {
        // Names are resolved against source, so it must not be a regular file; a missing source
        // passes this check.
        if( isFile(source) ) {
            throw new IllegalArgumentException( "Source(source)에는 디렉터리만 지정이 가능합니다.");
        }
        if( ArrayUtils.isNotEmpty(name) ) {
            for( String fName : name ){
                // Blank names are skipped; any other name is deleted, recursively if it is a
                // directory.
                if(StringUtils.isNotBlank(fName)){
                    delete(file(source, fName));
                }
            }
            // True whenever at least one name was given, even if nothing was deleted.
            return true;
        }
        return false;
    }

    /**
     * 디렉토리 내 하위 파일,디렉터리 삭제
     * @param source 디렉터리 경로
     * @return 삭제 처리 여부
     * @throws IOException
     */
    public static boolean deleteAll(String source) throws IOException {
        return deleteAll( file( source ) );
    }

    /**
     * 해당 경로 자원의 존재 여부 검증
     * @param path 경로
     * @return 자원 존재 여부
     */
    public static boolean exists(File path){
        AssertUtils.notNull( path, NOT_FILE_PATH );
        return path.exists();
    }

    /**
     * 해당 경로 자원의 존재 여부 검증
     * @param path 경로
     * @return 자원 존재 여부
     */
    public static boolean exists(String path){
        return exists( file(path) );
    }

    /**
     * 부모 경로 정보와 자식 파일 정보로 식별될 자식 파일 객체 생성 및 반환
     * 파일 정보 미생성
     * @param parentName 부모 파일 경로
     * @param file 파일 명칭
     * @return 식별될 파일 객체
     */
    public static File file(File parentName, String file) {
        AssertUtils.notNull( parentName, NOT_FILE_PATH );
        AssertUtils.notBlank( file, NOT_FILE_NAME );
        return new File(parentName, file);
    }

    /**
     * 파일 경로 기준으로 파일 객체 생성 및 반환
     * 파일 정보 미생성
     * @param path 파일 경로
     * @return 식별될 파일 객체
     */
    public static File file(String path) {
        // A blank path is rejected before the File is built; the file itself is neither checked
        // nor created.
        AssertUtils.notBlank( path, NOT_FILE_PATH );
        return new File( path );
    }

    /**
     * 파일 경로와 파일 명칭 기준으로 파일 객체 생성 및 반환
     * @param path 파일 경로
     * @param file 파일 명칭
     * @return 식별될 파일 객체
     */
    public static File file(String path, String file) {
        AssertUtils.notBlank( path, NOT_FILE_PATH );
        AssertUtils.notBlank( file, NOT_FILE_NAME );
        return new File(path, file);
    }
    
    /**
     * URL 객체 기준으로 파일 객체 생성 및 반환
     * @param url URL 객체
     * @return 식별될 파일 객체
     */
    public static File file(URL url){
        AssertUtils.notNull( url, NOT_FILE_PATH );
        try {
            // File(URI) accepts only absolute, hierarchical file: URIs and throws
            // IllegalArgumentException for others; a URL that is not a valid URI is reported the
            // same way.
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(NOT_FILE_PATH);
        }
    }
    
    /**
     * 디렉터리 반환여부
     * @param path 파일 객체
     * @return 디렉터리 여부
     */
    public static boolean isDirectory(File path){
        AssertUtils.notNull( path, NOT_FILE_PATH );
        return path.isDirectory();
    }
    
    /**
     * 디렉터리 반환여부
     * @param path 파일 경로
     * @return 디렉터리 여부
     */
    public static final boolean isDirectory(String path){
        return isDirectory( file(path));
    }
    
    /**
     * 일반적인 파일 형식 반환여부
     * @param path 파일 객체
     * @return 파일 여부
     */
    public static boolean isFile(File path){
        AssertUtils.notNull( path, NOT_FILE_PATH );
        return path.isFile();
    }
    
    /**
     * 일반적인 파일 형식 반환여부
     * @param path 파일 경로
     * @return 파일 여부
     */
    public static boolean isFile(String path){
        return isFile( file(path) );
    }
    
    /**
     * 주어진 파일 경로를 기준으로 해당 경로의 디렉터리를 생성한다.
     * @param path 디렉터리 경로
     * @return 디렉터리 생성 성공여부
     */
    public static boolean mkdirs(File path) {
        AssertUtils.notNull( path, NOT_FILE_PATH );
        return path.mkdirs();
    }

    /**
     * 주어진 파일 경로를 기준으로 해당 경로의 디렉터리를 생성한다.
     * @param path 디렉터리 경로
     * @return 디렉터리 생성 성공여부
     */
    public static boolean mkdirs(String path) {
        return mkdirs( file(path) );
    }
    
	/**
	 * 파일 이름변경 및 이동 (로컬 경로 -> 로컬 경로)
	 * @param source 원본 파일
	 * @param dest 대상 파일
	 * @return 이동여부
	 */
    public static boolean rename(File source, File dest){
        AssertUtils.notNull( source, "원본파일 - " + NOT_FILE_PATH );
        AssertUtils.notNull( dest, "대상파일 - " + NOT_FILE_PATH );
    	// The destination directory is created so renameTo does not fail on a missing parent.
    	if(!dest.getAbsoluteFile().getParentFile().exists()) {
    		mkdirs(dest.getAbsoluteFile().getParentFile());
    	}
    	// renameTo is platform-dependent and may return false, for example when moving across file
    	// systems.
    	return source.renameTo(dest);
    }

    /**
	 * 파일 이름변경 및 이동 (로컬 경로 -> 로컬 경로)
     * @param source 원본 파일
     * @param dPath 대상 디렉토리
     * @param dName 대상 파일 이름
     * @return 이동여부
     */
    public static boolean rename(File source, String dPath, String dName){
        // dPath is created up front; rename also creates the parent of dest, which is this same
        // directory.
        mkdirs( dPath );
        return rename( source, file(dPath, dName) );
    }
    
    /**
	 * 파일 이름변경 및 이동 (로컬 경로 -> 로컬 경로)
     * @param sPath 원본 파일
     * @param dPath 대상 파일
     * @return 이동여부
     */
    public static boolean rename(String sPath, String dPath){
        return rename( file(sPath), file(dPath) );
    }

    /**
	 * 파일 이름변경 및 이동 (로컬 경로 -> 로컬 경로)
     * @param sPath 원본 디렉토리
     * @param dPath 대상 디렉토리
     * @param dName 대상 파일 이름
     * @return 이동여부
     */
    public static boolean rename(String sPath, String dPath, String dName){
        mkdirs( dPath );
        return rename( file( sPath ), file(dPath, dName) );
    }

    /**
	 * 파일 이름변경 및 이동 (로컬 경로 -> 로컬 경로)
     * @param sPath 원본 디렉토리
     * @param sName 원본 파일 이름
     * @param dPath 대상 디렉토리
     * @param dName 대상 파일 이름
     * @return 이동여부
     */
    public static boolean rename(String sPath, String sName, String dPath, String dName){
        mkdirs( dPath );
        return rename( file(sPath, sName), file(dPath, dName) );
    }

    /**
     * 파일 경로 반환
     * @param path 파일 객체
     * @return 변환 경로 문자열
     */
    public static String path(File path){
        AssertUtils.notNull( path, NOT_FILE_PATH );
        return path.getPath();
    }

    /**
     * 파일 경로 반환
     * @param path 파일 객체
     * @param name 파일명칭
     * @return 변환 경로 문자열
     */
    public static String path(File path, String name){
        return path( file( path, name ) );
    }

    /**
     * 파일 경로 반환
     * @param parentPath 파일 경로
     * @return 변환 경로 문자열
     */
    public static String path(String parentPath) {
        return path( file( parentPath ) );
    }

    /**
     * 파일 경로 반환
     * @param parentPath 부모 파일 경로
     * @param file 파일명칭
     * @return 변환 경로 문자열
     */
    public static String path(String parentPath, String file) {
        return path( file( parentPath, file ));
    }
    
    /**
     * 원하는 경로에서 삭제 처리 로직
     * source가 디렉터리일 경우, 하위 자원까지 삭제함 -> deleteAll
     * @param source 원천 경로
     * @return 삭제 처리 여부
     * @throws IOException
     */
    public static boolean rm(File source) throws IOException {
        // Same behaviour as delete(File).
        if( isDirectory(source) ) {
            return deleteAll(source);
        }
        return source.delete();
    }

    /**
     * 원하는 경로에서 삭제 처리 로직
     * @param source 지정 디렉터리 경로
     * @param name 파일 명칭
     * @return 삭제 처리 여부
     * @throws IOException
     */
    public static boolean rm(File source, String name) throws IOException {
        return delete( file(source, name) );
    }

    /**
     * 원하는 경로에서 삭제 처리 로직
     * @param source 원천 경로
     * @return 삭제 처리 여부
     * @throws IOException 
     */
    public static boolean rm(String source) throws IOException {
        if( isDirectory(source) ) {
            return deleteAll(source);
        }
        return delete(file(source));
    }

    /**
     * 디렉터리내 단일 파일 삭제
     * @param source 원본 디렉터리 경로
     * @param name 원하는 파일 명칭
     * @return 삭제 처리 여부
     * @throws IOException
     */
    public static boolean rm(String source, String name) throws IOException {
        return delete(file(source, name));
    }

    /**
     * 파일 내용 쓰기
     * @param file 파일
     * @param text 쓰기 내용
     * @throws IOException
     */
    public static void write(File file, String text) throws IOException {
        write(file, text, false, false, false);
    }
    
    /**
     * 파일 내용 쓰기
     * @param file 파일
     * @param text 쓰기 내용
     * @param append 존재하는 파일에 이어붙이기 여부
     * @throws IOException
     */
    public static void write(File file, String text, boolean append) throws IOException {
        write(file, text, append, false, false);
    }

    /**
     * 파일 내용 쓰기
     * @param file 파일
     * @param text 쓰기 내용
     * @param append 존재하는 파일에 이어붙이기 여부
     * @param readable 해당 파일 읽기 권한 설정
     * @throws IOException
     */
    public static void write(File file, String text, boolean append, boolean readable) throws IOException {
        write(file, text, append, readable, false);
    }
    
    /**
     * 파일 내용 쓰기 (동시작업 지원 및 파일 권한 설정)
     * @param file 파일
     * @param text 쓰기 내용
     * @param append 존재하는 파일에 이어붙이기 여부
     * @param readable 해당 파일 읽기 권한 설정
     * @param writable 해당 파일 쓰기 권한 설정
     * @throws IOException
     */
    public static void write(File file, String text, boolean append, boolean readable, boolean writable) throws IOException {
        // Writing requires the lock; if it cannot be obtained an IOException is thrown before
        // anything is written.
        FileLock lock = lock( file );
        if(null == lock) {
            throw new IOException( "file lock setting fail.." );
        }
        // Permissions are only widened here, for all users rather than just the owner; false flags
        // leave them unchanged.
        if( readable && file.setReadable( readable, false ) ) {
            log.info( "\"{}\" 파일에 읽기 권한 - {}", file, readable );
        }
        if( writable && file.setWritable( writable, false ) ) {
            log.info( "\"{}\" 파일에 쓰기 권한 - {}", file, writable );
        }
        // With append false an existing file is truncated; FileWriter uses the default charset.
        try (FileWriter fw = new FileWriter(file, append) ){
            fw.write(text);
        } finally {
            // The lock is released after the writer has been closed and its content flushed, and
            // also when the write fails.
            releaseLock( lock );
        }
    }
    
    /**
     * 파일 공유 처리를 위한 파일 Lock 설정
     * @param file 파일
     * @return 잠금처리된 FileLock, 실패 시 null
     */
    public static FileLock lock(File file){
        RandomAccessFile randomAccessFile = null;
        FileLock lock = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            // tryLock does not block: it returns null when another program holds an overlapping
            // lock, and errors below are logged and also give null.
            lock = randomAccessFile.getChannel().tryLock();
        } catch (FileNotFoundException e) {
            log.error("File Not Found Exception", e);
        } catch (IOException e) {
            log.error("IO Exception", e);
        } finally {
            // A lock that is taken keeps its file open until releaseLock closes it.
            if( null == lock ) CloseableUtils.closeQuietly( randomAccessFile );
        }
        return lock;
    }
    
    /**
     * 파일 lock 설정 해제
     * @param lock 사용 중인 Lock - {@link FileLock}
     */
    public static void releaseLock(FileLock lock) {
        // Null locks are ignored; a failed release is logged, never thrown, and the lock's file is
        // closed either way.
        if( lock != null ) {
            if( lock.isValid() ) {
                try {
                    lock.release();
                    log.info("Released lock on {}", lock.toString());
                } catch (IOException e) {
                    log.error("Cant release lock on "+lock.toString(), e);
                }
            }
            CloseableUtils.closeQuietly( lock.acquiredBy() );
        }
    }

    /**
     * 파일 lock 설정 해제
     * @param locks 사용 중인 Lock 리스트 - {@link List}
     */
    public static void releaseLocks(List<FileLock> locks) {
        // The list must not be null; null entries are skipped by releaseLock.
        for(FileLock lock : locks) {
            releaseLock(lock);
        }
    }
}
