/*
 * Base for classes that run an ffmpeg-family program as a child process and return what it prints.
 * A subclass such as FFprobe keeps the program path in path and passes the full command line to
 * execute. execute reads all standard output before it waits for the exit code.
 */
package com.solvanor.commons.ffmpeg;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * ffmpeg 계열 실행 파일을 프로세스로 실행한다.
 */
public abstract class Encoder {

    /**실행 파일 경로 (eg. /usr/bin/ffprobe)*/
    protected String path;

    /**
     * 명령을 실행하고 표준 출력을 반환한다.
     *
     * @param args 실행 파일(첫번째 인자)과 옵션
     * @return 표준 출력 (UTF-8)
     *
     * @exception IOException 실행 실패, 0이 아닌 종료 코드 또는 대기 중 인터럽트 발생.
     */
    protected String execute(final List<String> args) throws IOException {
        // Standard error goes to this process's own, so a full error pipe never blocks the child.
        Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String output;
        // Output is read to the end before waitFor; waiting first could stall forever once the
        // child fills its output pipe.
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            output = CharStreams.toString(reader);
        }
        try {
            int exitCode = process.waitFor();
            // A nonzero exit discards the output already read; FFprobeTest expects code 1 for a
            // missing input file.
            if (exitCode != 0) {
                // args.get(0) is the program, so the message reads e.g. /usr/bin/ffprobe exited
                // with code 1.
                throw new IOException(args.get(0) + " exited with code " + exitCode);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching InterruptedException cleared, so callers
            // further up still see it.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for " + args.get(0), e);
        }
        return output;
    }
}
