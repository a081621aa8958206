/*
 * Runs the real ffprobe found on the PATH against a short WAV written with Java Sound, then checks
 * the parsed Probe. A second test checks that FFprobe rejects a blank or non-executable path when
 * constructed. It also checks that a missing input file fails with an IOException.
 */
package com.solvanor.commons.ffmpeg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.solvanor.commons.ffmpeg.model.Probe;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FFprobeTest {

    @TempDir
    File dir;

    /** The ffprobe on the PATH, as Debian's ffmpeg package installs it. */
    private static String ffprobe() {
        // The first executable named ffprobe in PATH order wins, the way a shell would pick it.
        for (String folder : System.getenv("PATH").split(File.pathSeparator)) {
            File file = new File(folder, "ffprobe");
            if (file.canExecute()) {
                return file.getPath();
            }
        }
        throw new AssertionError("ffprobe is not on the PATH: install Debian's ffmpeg package");
    }

    @Test
    void probesAWavFile() throws IOException {
        // 8000 Hz, 16-bit, mono, signed, little-endian: two bytes per frame.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        File wav = new File(dir, "tone.wav");
        byte[] samples = new byte[8000];
        // 8000 bytes at two bytes per frame make the 4000 frames given here, and 4000 frames at
        // 8000 Hz last 0.5 s, the duration checked below.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, 4000),
                AudioFileFormat.Type.WAVE, wav);

        Probe probe = new FFprobe(ffprobe()).execute(wav.getPath());

        assertThat(probe.getFormat()).containsEntry("format_name", "wav").containsEntry("duration", "0.500000");
        assertThat(probe.getStreams()).hasSize(1);
        Map<String, Object> stream = probe.getStreams().get(0);
        // ffprobe names 16-bit signed little-endian PCM pcm_s16le.
        assertThat(stream).containsEntry("codec_type", "audio").containsEntry("codec_name", "pcm_s16le")
                .containsEntry("sample_rate", "8000").containsEntry("channels", 1);
    }

    @Test
    void refusesABadPathAndFailsOnAMissingFile() {
        assertThatThrownBy(() -> new FFprobe(" ")).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> new FFprobe(new File(dir, "no-ffprobe").getPath()))
                .isInstanceOf(IllegalArgumentException.class);
        // ffprobe exits with code 1 on a missing input, and Encoder.execute turns that into the
        // message checked here.
        assertThatThrownBy(() -> new FFprobe(ffprobe()).execute(new File(dir, "missing.wav").getPath()))
                .isInstanceOf(IOException.class).hasMessageContaining("code 1");
    }
}
