/*
 * Boots small Spring contexts on an in-memory H2 database to check how
 * AbstractHikariDataSourceConfiguration builds its DataSource and MyBatis session factory. The
 * environment in ApplicationProperties decides the result. With dev the bean is a log4jdbc
 * DataSourceSpy wrapping the Hikari pool; with PROD it is the pool itself. A third test calls the
 * two-argument dataSource directly to see how zero pool settings are treated.
 */
package com.solvanor.commons.jdbc;

import static org.assertj.core.api.Assertions.assertThat;

import com.solvanor.commons.jdbc.model.Person;
import com.solvanor.commons.lang.jdbc.HikariDataSource;
import com.solvanor.commons.properties.ApplicationProperties;
import com.solvanor.commons.properties.DataSourceProperties;
import com.zaxxer.hikari.HikariConfig;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import net.sf.log4jdbc.sql.jdbcapi.DataSourceSpy;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

class AbstractHikariDataSourceConfigurationTest {

    /**
     * Builds the settings all tests share; only the URL and the pool numbers vary.
     */
    static DataSourceProperties properties(String url, int minIdle, int maxTotal, long maxWait) {
        DataSourceProperties properties = new DataSourceProperties();
        properties.setComment("Test");
        properties.setDriver("org.h2.Driver");
        properties.setUrl(url);
        properties.setUsername("sa");
        properties.setPassword("");
        properties.setMinIdle(minIdle);
        properties.setMaxTotal(maxTotal);
        properties.setMaxWait(maxWait);
        return properties;
    }

    @Configuration
    static class DatabaseConfiguration extends AbstractHikariDataSourceConfiguration {

        /**
         * A field rather than a constant, so ProductionConfiguration's constructor can change it
         * before the bean method reads it.
         */
        String env = "dev";

        @Bean
        public ApplicationProperties applicationProperties() {
            ApplicationProperties properties = new ApplicationProperties();
            properties.setEnv(env);
            return properties;
        }

        @Bean
        @Override
        public DataSourceProperties dataSourceProperties() {
            // At least 1 idle and at most 4 connections, waiting up to 3000 ms; the production
            // test reads these numbers back from the pool.
            return properties("jdbc:h2:mem:config;DB_CLOSE_DELAY=-1", 1, 4, 3000);
        }

        @Bean
        @Override
        public DataSource dataSource() {
            // Inside a Configuration class Spring routes this call to the dataSourceProperties
            // bean, so no second properties object is made.
            return dataSource(dataSourceProperties());
        }

        @Bean
        public SqlSessionFactoryBean sqlSessionFactory() throws IOException {
            // The config file, mapper XML location and Person's package are registered before the
            // factory bean is made. The select below needs the person.findByName statement and
            // maps its rows into Person.
            setConfigFile("mybatis/mybatis-config.xml");
            setMapperPath("classpath*:mybatis/mapper/*.xml");
            add(Person.class.getPackage().getName());
            return sqlSessionFactoryBean();
        }
    }

    @Configuration
    static class ProductionConfiguration extends DatabaseConfiguration {

        ProductionConfiguration() {
            // Runs after the inherited initializer set dev, so this context carries PROD; the
            // upper case still selects production, as getObject ignores case.
            env = "PROD";
        }
    }

    @Test
    void devGetsASpyAndMyBatisSelectsThroughIt() throws SQLException {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DatabaseConfiguration.class)) {
            DataSource dataSource = context.getBean(DataSource.class);
            // In dev the bean is the spy, and unwrap reaching HikariDataSource shows the pool sits
            // behind it.
            assertThat(dataSource).isInstanceOf(DataSourceSpy.class);
            assertThat(dataSource.unwrap(HikariDataSource.class)).isNotNull();

            JdbcTemplate jdbc = new JdbcTemplate(dataSource);
            jdbc.execute("CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(20))");
            // Rows 1 and 3 share the name kim, so the select must return exactly those ids, and
            // containsExactly also fixes their order.
            jdbc.update("INSERT INTO person (id, name) VALUES (?, ?), (?, ?), (?, ?)", 1, "kim", 2, "lee", 3, "kim");

            try (SqlSession session = context.getBean(SqlSessionFactory.class).openSession()) {
                List<Person> people = session.selectList("person.findByName", "kim");
                assertThat(people).extracting(person -> person.id).containsExactly(1, 3);
                assertThat(people.get(0).name).isEqualTo("kim");
            }
        }
    }

    @Test
    void productionGetsTheBarePoolWithTheProperties() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ProductionConfiguration.class)) {
            // The cast works only because production returns the bare pool with no spy around it.
            HikariDataSource dataSource = (HikariDataSource) context.getBean(DataSource.class);
            assertThat(dataSource.getJdbcUrl()).isEqualTo("jdbc:h2:mem:config;DB_CLOSE_DELAY=-1");
            assertThat(dataSource.getUsername()).isEqualTo("sa");
            assertThat(dataSource.getMinimumIdle()).isEqualTo(1);
            assertThat(dataSource.getMaximumPoolSize()).isEqualTo(4);
            // The connection timeout takes maxWait's milliseconds unchanged.
            assertThat(dataSource.getConnectionTimeout()).isEqualTo(3000);
        }
    }

    @Test
    void withoutSpyZeroesKeepHikariDefaults() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DatabaseConfiguration.class)) {
            // Passing false leaves out the spy even under dev, so the exact Hikari class comes
            // back.
            DataSource dataSource = context.getBean(DatabaseConfiguration.class)
                    .dataSource(properties("jdbc:h2:mem:defaults", 0, 0, 0), false);
            // A fresh HikariConfig supplies the defaults to compare against, so the test holds
            // whatever those defaults are.
            HikariConfig defaults = new HikariConfig();
            assertThat(dataSource).isExactlyInstanceOf(HikariDataSource.class);
            HikariDataSource hikari = (HikariDataSource) dataSource;
            // Zeros for minIdle, maxTotal and maxWait leave each setting at its default instead of
            // setting it to zero.
            assertThat(hikari.getMinimumIdle()).isEqualTo(defaults.getMinimumIdle());
            assertThat(hikari.getMaximumPoolSize()).isEqualTo(defaults.getMaximumPoolSize());
            assertThat(hikari.getConnectionTimeout()).isEqualTo(defaults.getConnectionTimeout());
        }
    }
}
