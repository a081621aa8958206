/*
 * Checks that URLCodecUtils encodes and decodes form-style in UTF-8 by default.
 */
package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class URLCodecUtilsTest {

    @Test
    void roundTripsInUtf8AndLeavesAnUnknownEncodingAlone() {
        String text = "a b&c=d 한글";
        String encoded = URLCodecUtils.encode(text);
        // Spaces become '+', and each Hangul syllable becomes three percent-escaped UTF-8 bytes.
        assertThat(encoded).isEqualTo("a+b%26c%3Dd+%ED%95%9C%EA%B8%80");
        assertThat(URLCodecUtils.decode(encoded)).isEqualTo(text);

        // An unknown charset name makes both methods return their argument unchanged.
        assertThat(URLCodecUtils.encode(text, "no-such-charset")).isEqualTo(text);
        assertThat(URLCodecUtils.decode(encoded, "no-such-charset")).isEqualTo(encoded);
    }
}
