/*
 * Plain holder into which ffprobe's JSON output is mapped, with format and stream entries kept as
 * generic maps.
 */
package com.solvanor.commons.ffmpeg.model;

import java.util.List;
import java.util.Map;

/**
 * ffprobe의 JSON 출력 (-show_format -show_streams). ffprobe가 출력한 모든 키를 그대로 보관한다.
 */
public class Probe {

    /**컨테이너 형식 정보*/
    private Map<String, Object> format;

    /**스트림 정보 목록*/
    private List<Map<String, Object>> streams;

    /**
     * Values keep their JSON types: the test reads duration as the string 0.500000 but channels as
     * the number 1.
     */
    public Map<String, Object> getFormat() {
        return format;
    }

    public void setFormat(final Map<String, Object> format) {
        this.format = format;
    }

    /**
     * One map per stream in ffprobe's order; a mono WAV yields a single entry.
     */
    public List<Map<String, Object>> getStreams() {
        return streams;
    }

    public void setStreams(final List<Map<String, Object>> streams) {
        this.streams = streams;
    }
}
