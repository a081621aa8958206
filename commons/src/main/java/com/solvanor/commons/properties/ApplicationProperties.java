/*
 * Holds the server environment name exactly as set. The configuration test sets dev or PROD here
 * to choose how the data source is built.
 */
package com.solvanor.commons.properties;

/**
 * 애플리케이션 기본 정보. 애플리케이션이 Bean으로 선언한다.
 */
public class ApplicationProperties {

    /**서버 환경 (local, dev, prod ... - EnvTypes 참조)*/
    private String env;

    /**
     * 서버 환경 값을 반환한다.
     *
     * @return 서버 환경
     */
    public String getEnv() {
        return env;
    }

    /**
     * 서버 환경 값을 설정한다.
     *
     * @param env 서버 환경
     */
    public void setEnv(final String env) {
        this.env = env;
    }
}
