package com.solvanor.commons.ffmpeg;

import com.google.common.collect.Lists;
import com.solvanor.commons.ffmpeg.model.Probe;
import com.solvanor.commons.lang.AssertUtils;
import com.solvanor.commons.lang.FileUtils;
import com.solvanor.commons.lang.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 동영상 미디어 파일의 정보를 확인한다.
 */
public class FFprobe extends Encoder {

    /**플레인 형식 - 키=값(key=value) 형식*/
    public static final String PRINT_FORMAT_FLAT="flat";

    /**INI 형식의 정보*/
    public static final String PRINT_FORMAT_INI="ini";

    /**CSV 형식의 정보*/
    public static final String PRINT_FORMAT_CSV="csv";

    /**XML 형식의 정보*/
    public static final String PRINT_FORMAT_XML="xml";

    /**JSON - Probe형식*/
    public static final String PRINT_FORMAT_JSON="json";

    /**
     * FFprobe 실행을 위한 생성자.
     * @param path  ffprobe file path.(eg. /usr/local/bin/ffprobe)
     */
    public FFprobe(final String path) {
        // A missing path is rejected before the file system is touched.
        AssertUtils.notBlank(path, "The FFprobe file path is missing.");

        File file = FileUtils.file(path);
        // The file is checked once here for existence only, so a later move or delete shows up
        // only when execute runs.
        AssertUtils.notFalse(file.exists(), "The FFprobe file does not exist. FFprobe path : " + path);

        // The checked path is stored as the command used by every execute call.
        this.path = path;
    }

    /**
     * 미디어 파일이나 스트림에 대한 정보를 수집한다. - # ffprobe -i test.mp4 -? 명령에 대한 출력값에 대해서 형식을 지정한다.
     *
     * @param source 정보를 수집하기 위한 미디어 소스
     * @return 미디어 정보 - Probe 객체 형식
     *
     * @exception IOException 입출력 예외 발생.
     */
    public Probe execute(final String source) throws IOException {
        // Defaults to JSON, the format the output is read back as.
        return execute(PRINT_FORMAT_JSON, source);
    }

    /**
     * 미디어 파일이나 스트림에 대한 정보를 수집한다. - # ffprobe -i test.mp4 -? 명령에 대한 출력값에 대해서 형식을 지정한다.
     *
     * @param printFormat 출력 형식 - json(default), xml, flat ...
     * @param source 정보를 수집하기 위한 미디어 소스
     * @return 미디어 정보 - Probe 객체 형식
     *
     * @exception IOException 입출력 예외 발생.
     */
    public Probe execute(final String printFormat, final String source) throws IOException {
        List<String> args = Lists.newArrayList();
        // The executable must be the first argument, with its options after it.
        args.add(path);
        args.add("-v");
        // "-v quiet" keeps ffprobe's own log lines out of the output, so only the report is read
        // back.
        args.add("quiet");
        args.add("-print_format");
        args.add(printFormat);
        args.add("-show_format");
        args.add("-show_streams");
        args.add("-i");
        args.add(source);

        // The command output is read as JSON into a Probe.
        return (Probe) JsonUtils.toObject(super.execute(args), Probe.class);
    }
}
