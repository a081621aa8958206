/*
 * Builds pools of the project's HikariDataSource from DataSourceProperties, and a MyBatis
 * SqlSessionFactoryBean, for subclasses that supply the abstract dataSource() and
 * dataSourceProperties(). The injected ApplicationProperties env decides the pool's comment text
 * and whether the pool is wrapped in a log4jdbc DataSourceSpy. The config file, mapper path and
 * alias packages for MyBatis are kept in fields, and these must be set through the setters before
 * sqlSessionFactoryBean() is called.
 */
package com.solvanor.commons.jdbc;

import com.google.common.collect.Lists;
import com.solvanor.commons.constants.CommonConstants;
import com.solvanor.commons.enums.type.EnvTypes;
import com.solvanor.commons.lang.BooleanUtils;
import com.solvanor.commons.lang.StringUtils;
import com.solvanor.commons.lang.jdbc.HikariDataSource;
import com.solvanor.commons.properties.ApplicationProperties;
import com.solvanor.commons.properties.DataSourceProperties;

import java.io.IOException;
import java.util.List;

import javax.sql.DataSource;

import net.sf.log4jdbc.sql.jdbcapi.DataSourceSpy;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public abstract class AbstractHikariDataSourceConfiguration {

    private static final Logger log = LoggerFactory.getLogger(AbstractHikariDataSourceConfiguration.class);

    /**
     * Its getEnv() is read on every dataSource call and compared case-insensitively with EnvTypes
     * values.
     */
    @Autowired
    private ApplicationProperties appInfoProperty;

    /**
     * Joined with commas into the MyBatis type alias packages; stays null until setAlias or add is
     * called.
     */
    private List<String> aliasList;
    private String configFile;
    private String mapperPath;


    /**
     * Subclass supplies the data source that sqlSessionFactoryBean() wires into MyBatis.
     */
    public abstract DataSource dataSource();

    public abstract DataSourceProperties dataSourceProperties();

    /**
     * DataSourceProperties 기반의 새로운 DataSource 객체를 생성한다.
     *
     * @param dataSourceProperties 새롭게 생성될 데이터 소스 기본 정보
     * @return 데이터 소스  객체
     */
    public DataSource dataSource(final DataSourceProperties dataSourceProperties) {
        // Spy wrapping is requested by default, but the two-argument method still skips it in
        // production.
        return dataSource(dataSourceProperties, true);
    }

    /**
     * DataSourceProperties 기반의 새로운 DataSource 객체를 생성한다.
     *
     * @param dataSourceProperties 새롭게 생상될 데이터 소스 기본 정보
     * @param spy 데이터 소스 spy 유무
     * @return 데이터 소스 접속 Object or Spy
     */
    public DataSource dataSource(final DataSourceProperties dataSourceProperties, final boolean spy) {
        if (log.isDebugEnabled()) {
            log.debug("Application info property : {}", dataSourceProperties.toJsonLog());
        }

        // Builds a boxed table for a single debug log entry; the password is set on the pool below
        // but is never written into this table.
        StringBuilder logStack = new StringBuilder();
        logStack.append(dataSourceProperties.getComment() ).append(" Data Source Initial Info...").append("\n");
        logStack.append("+").append(CommonConstants.line(20)).append("\n");
        logStack.append("| ").append(dataSourceProperties.getComment() ).append(" Data Source Initial Info...").append("\n");
        logStack.append("+").append(CommonConstants.line(20)).append("\n");
        logStack.append("|").append(" SERVER_ENV         | ").append(StringUtils.upperCase(appInfoProperty.getEnv())).append("\n");
        logStack.append("|").append(" DATABASE_ENV       | ").append(dataSourceProperties.getComment() ).append("\n");

        HikariDataSource dataSource = new HikariDataSource();
        // Example: env "DEV" matches "dev" ignoring case; "stag" or "qa" fall through to the last
        // branch with the local comment text.
        if (StringUtils.equalsIgnoreCase(appInfoProperty.getEnv(), EnvTypes.DEVELOP.toString())) {
            dataSource.setComment("Development database access.");
        } else if (StringUtils.equalsIgnoreCase(appInfoProperty.getEnv(), EnvTypes.PRODUCTION.toString())){
            dataSource.setComment("Production database access.");
        } else {
            dataSource.setComment("Development(Local) database access.");
        }
        dataSource.setDriverClassName(dataSourceProperties.getDriver());
        dataSource.setJdbcUrl(dataSourceProperties.getUrl());
        dataSource.setUsername(dataSourceProperties.getUsername());
        dataSource.setPassword(dataSourceProperties.getPassword());
        dataSource.setConnectionTestQuery(dataSourceProperties.getValidationQuery());
        logStack.append("|").append(" DRIVER_CLASS_NAME  | ").append(dataSource.getDriverClassName()).append("\n");
        logStack.append("|").append(" JDBC_URL           | ").append(dataSource.getJdbcUrl()).append("\n");
        logStack.append("|").append(" USER_NAME          | ").append(dataSource.getUsername()).append("\n");

        // Zero or negative values leave the pool's own default in place, and the table row after
        // each check logs the effective value, so minIdle 0 logs whatever the pool already had.
        int minIdle = dataSourceProperties.getMinIdle();
        if (minIdle > 0) {
            dataSource.setMinimumIdle(minIdle);
        }
        logStack.append("|").append(" MIN_IDLE           | ").append(dataSource.getMinimumIdle()).append("\n");

        int maxTotal = dataSourceProperties.getMaxTotal();
        if (maxTotal > 0) {
            dataSource.setMaximumPoolSize(maxTotal);
        }
        logStack.append("|").append(" MAX_SIZE           | ").append(dataSource.getMaximumPoolSize()).append("\n");

        long maxWait = dataSourceProperties.getMaxWait();
        if (maxWait > 0) {
            dataSource.setConnectionTimeout(maxWait);
        }
        logStack.append("|").append(" MAX_WAIT           | ").append(dataSource.getConnectionTimeout()).append("\n");

        logStack.append("+").append(CommonConstants.line(20)).append("\n");

        if (log.isDebugEnabled()) {
            log.debug(logStack.toString());
        }

        // Example: spy true with env "PROD" still returns the bare pool, while spy true with env
        // "dev" returns it wrapped in DataSourceSpy so SQL passes through log4jdbc.
        if (BooleanUtils.isFalse(spy) || StringUtils.equalsIgnoreCase(appInfoProperty.getEnv(), EnvTypes.PRODUCTION.toString())) {
            log.info("Data source...");
            return dataSource;
        } else {
            log.info("Data source spy...");
            return new DataSourceSpy(dataSource);
        }
    }

    /**
     * 새롭게 생성된 SqlSessionFactoryBean 객체를 반환한다.
     *
     * @return sqlSession Factory Bean
     * @exception IOException 입출력 예외 발생
     */
    public SqlSessionFactoryBean sqlSessionFactoryBean() throws IOException{
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        // Calls the subclass's no-argument dataSource(), not the builder above, so which pool
        // MyBatis uses depends on the subclass.
        sqlSessionFactoryBean.setDataSource(dataSource());
        // configFile is loaded from the classpath and mapperPath is resolved as a resource
        // pattern, so both must be set before this runs.
        sqlSessionFactoryBean.setConfigLocation(new ClassPathResource(configFile));

        sqlSessionFactoryBean.setMapperLocations(new PathMatchingResourcePatternResolver().getResources(mapperPath));
        // Example: aliases "a" and "b" become the single package string "a,b".
        sqlSessionFactoryBean.setTypeAliasesPackage(StringUtils.join(aliasList,","));

        return sqlSessionFactoryBean;
    }

    /**
     * Mybatis - Alias List.
     *
     * @param alias the alias list
     */
    public void setAlias(final List<String> alias) {
        // Replaces the list wholesale, so aliases added earlier through add() are dropped; later
        // add() calls append to this same list object.
        aliasList = alias;
    }

    /**
     * Mybatis - Alias add
     *
     * @param alias Alias name
     */
    public void add(final String alias) {
        if (aliasList == null) {
            // Created lazily so add() works without a prior setAlias; insertion order is kept in
            // the joined alias string.
            aliasList = Lists.newLinkedList();
        }
        aliasList.add(alias);
    }

    /**
     * Mybatis - config file name
     *
     * @param file the config file name.
     */
    public void setConfigFile(final String file) {
        configFile = file;
    }

    /**
     * Mybatis - mapper xml file path
     *
     * @param path mapper path
     */
    public void setMapperPath(final String path) {
        mapperPath = path;
    }
}
