/*
 * Plain mutable bean holding one data source's connection and pool settings. The configuration
 * test shows where each value lands in the Hikari pool: url becomes the JDBC URL and minIdle the
 * minimum idle count. maxTotal becomes the maximum pool size and maxWait the connection timeout.
 */
package com.solvanor.commons.properties;

import com.solvanor.commons.lang.JsonUtils;

/**
 * 데이터 소스 기본 정보. AbstractHikariDataSourceConfiguration#dataSource(DataSourceProperties)가 읽는다.
 */
public class DataSourceProperties {

    /**데이터 소스 설명*/
    private String comment;

    /**JDBC 드라이버 클래스명*/
    private String driver;

    /**JDBC URL*/
    private String url;

    /**접속 사용자*/
    private String username;

    /**접속 비밀번호*/
    private String password;

    /**접속 확인 쿼리*/
    private String validationQuery;

    /**최소 유휴 커넥션 수*/
    private int minIdle;

    /**최대 커넥션 수*/
    private int maxTotal;

    /**커넥션 대기시간 (밀리 초)*/
    private long maxWait;

    /**
     * 데이터 소스 설명 값을 반환한다.
     *
     * @return 데이터 소스 설명
     */
    public String getComment() {
        return comment;
    }

    /**
     * 데이터 소스 설명 값을 설정한다.
     *
     * @param comment 데이터 소스 설명
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * JDBC 드라이버 클래스명 값을 반환한다.
     *
     * @return JDBC 드라이버 클래스명
     */
    public String getDriver() {
        return driver;
    }

    /**
     * JDBC 드라이버 클래스명 값을 설정한다.
     *
     * @param driver JDBC 드라이버 클래스명
     */
    public void setDriver(final String driver) {
        // A class name such as org.h2.Driver, as the configuration test sets it; nothing here
        // checks that it loads.
        this.driver = driver;
    }

    /**
     * JDBC URL 값을 반환한다.
     *
     * @return JDBC URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * JDBC URL 값을 설정한다.
     *
     * @param url JDBC URL
     */
    public void setUrl(final String url) {
        // The test URL ends in DB_CLOSE_DELAY=-1, which keeps an H2 in-memory database alive
        // between connections.
        this.url = url;
    }

    /**
     * 접속 사용자 값을 반환한다.
     *
     * @return 접속 사용자
     */
    public String getUsername() {
        return username;
    }

    /**
     * 접속 사용자 값을 설정한다.
     *
     * @param username 접속 사용자
     */
    public void setUsername(final String username) {
        // Read back unchanged as the pool's username in the production test, e.g. sa.
        this.username = username;
    }

    /**
     * 접속 비밀번호 값을 반환한다.
     *
     * @return 접속 비밀번호
     */
    public String getPassword() {
        return password;
    }

    /**
     * 접속 비밀번호 값을 설정한다.
     *
     * @param password 접속 비밀번호
     */
    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * 접속 확인 쿼리 값을 반환한다.
     *
     * @return 접속 확인 쿼리
     */
    public String getValidationQuery() {
        return validationQuery;
    }

    /**
     * 접속 확인 쿼리 값을 설정한다.
     *
     * @param validationQuery 접속 확인 쿼리
     */
    public void setValidationQuery(final String validationQuery) {
        this.validationQuery = validationQuery;
    }

    /**
     * 최소 유휴 커넥션 수 값을 반환한다.
     *
     * @return 최소 유휴 커넥션 수
     */
    public int getMinIdle() {
        return minIdle;
    }

    /**
     * 최소 유휴 커넥션 수 값을 설정한다.
     *
     * @param minIdle 최소 유휴 커넥션 수
     */
    public void setMinIdle(final int minIdle) {
        // No range check here; the configuration test reads 1 back as the pool's minimum idle
        // count and shows that 0 leaves Hikari's default.
        this.minIdle = minIdle;
    }

    /**
     * 최대 커넥션 수 값을 반환한다.
     *
     * @return 최대 커넥션 수
     */
    public int getMaxTotal() {
        return maxTotal;
    }

    /**
     * 최대 커넥션 수 값을 설정한다.
     *
     * @param maxTotal 최대 커넥션 수
     */
    public void setMaxTotal(final int maxTotal) {
        // The test's 4 becomes the maximum pool size, and 0 again falls back to Hikari's default.
        this.maxTotal = maxTotal;
    }

    /**
     * 커넥션 대기시간 (밀리 초) 값을 반환한다.
     *
     * @return 커넥션 대기시간 (밀리 초)
     */
    public long getMaxWait() {
        return maxWait;
    }

    /**
     * 커넥션 대기시간 (밀리 초) 값을 설정한다.
     *
     * @param maxWait 커넥션 대기시간 (밀리 초)
     */
    public void setMaxWait(final long maxWait) {
        // Milliseconds held as a long; 3000 becomes a three-second connection timeout in the test,
        // and 0 keeps Hikari's default.
        this.maxWait = maxWait;
    }

    /**
     * 로그 출력을 위한 JSON 문자열을 반환한다.
     *
     * @return 설정 값의 JSON 문자열
     */
    public String toJsonLog() {
        // All formatting is left to JsonUtils; this only hands over the whole object.
        return JsonUtils.getJsonLog(this);
    }
}
