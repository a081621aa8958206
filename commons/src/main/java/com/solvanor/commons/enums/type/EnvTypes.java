package com.solvanor.commons.enums.type;

import com.solvanor.commons.lang.StringUtils;

/**
 * 서버 환경 시스템을 Define한다.
 */
public enum EnvTypes {

    /**로컬 환경을 정의*/
    LOCAL("local"),

    /**개발 환경을 정의*/
    DEVELOP("dev"),

    /**연계 환경을 정의*/
    INTEGRATION("integration"),

    /**품질 환경을 정의*/
    QA("qa"),

    /**테스트 환경을 정의*/
    QAT("qat"),

    /**스테이징 환경을 정의*/
    STAGING("stag"),

    /**운영 환경을 정의*/
    PRODUCTION("prod");

    private String value;

    /**
     * 생성자.
     *
     * @param value 서버환경정보
     */
    EnvTypes(final String value) {
        this.value = value;
    }

    /**
     * 서버 환경 값을 반환한다.
     *
     * @return value 서버환경정보
     */
    public String getValue() {
        return value;
    }

    /**
     * 서버 환경 값에 따른 환경 정보를 반환한다.
     *
     * @param value server env name
     * @return value 서버환경정보
     */
    public static EnvTypes getObject(final String value) {
        // Matching ignores case, so "PROD" and "prod" both give PRODUCTION. A null or unknown
        // value never matches.
        for (EnvTypes envTypes : values()) {
            if (StringUtils.equalsAnyIgnoreCase(value, envTypes.getValue())) {
                return envTypes;
            }
        }
        // An unmatched value returns null rather than throwing, so callers must check the result.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // toString gives the short value, e.g. "dev" for DEVELOP, which callers compare
        // environment strings against.
        return value;
    }
}
