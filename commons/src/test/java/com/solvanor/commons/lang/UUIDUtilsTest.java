package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Date;

import org.junit.jupiter.api.Test;

class UUIDUtilsTest {

    @Test
    void eachTypeHasItsNumberOfGroups() {
        // The group count grows with the digest: four for MD5, six for SHA1 and eight for SHA256.
        assertThat(UUIDUtils.uuid(UUIDUtils.Type.MD5).split("-")).hasSize(4);
        assertThat(UUIDUtils.uuid(UUIDUtils.Type.SHA1, "key").split("-")).hasSize(6);
        assertThat(UUIDUtils.uuid(UUIDUtils.Type.SHA256, "key", new Date()).split("-")).hasSize(8);
    }

    @Test
    void keyedFormsAreStableAndUnkeyedFormsDiffer() {
        // The fixed epoch date makes both dated calls use the same instant, so only the key can
        // make them differ.
        Date date = new Date(0);
        assertThat(UUIDUtils.uuid("key")).isEqualTo(UUIDUtils.uuid("key")).isNotEqualTo(UUIDUtils.uuid("other"));
        assertThat(UUIDUtils.uuid("key", date)).isEqualTo(UUIDUtils.uuid("key", date))
                .isNotEqualTo(UUIDUtils.uuid("other", date));
        assertThat(UUIDUtils.uuid()).isNotEqualTo(UUIDUtils.uuid());
        assertThat(UUIDUtils.uuid(UUIDUtils.Type.SHA256)).isNotEqualTo(UUIDUtils.uuid(UUIDUtils.Type.SHA256));
    }
}
