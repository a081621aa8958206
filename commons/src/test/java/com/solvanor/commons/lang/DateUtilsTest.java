package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.text.ParseException;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class DateUtilsTest {

    @Test
    void toDateAndToDateStringRoundTrip() throws ParseException {
        String text = "2026-12-15 10:20:30";
        // Parsing and then formatting in the default pattern must give back the same text, so both
        // directions use one pattern.
        assertThat(DateUtils.toDateString(DateUtils.toDate(text).getTime())).isEqualTo(text);
        assertThat(DateUtils.toDateString("dd/MM/yyyy", DateUtils.toDate("dd/MM/yyyy", "01/02/2026").getTime()))
                .isEqualTo("01/02/2026");
        // Text that does not match the default pattern fails with the checked ParseException.
        assertThatThrownBy(() -> DateUtils.toDate("15 Dec 2026")).isInstanceOf(ParseException.class);
    }

    @Test
    void milliCountAppendsASixDigitSerialThatChanges() {
        String first = DateUtils.toDateString(DateUtils.Type.MILLI_COUNT);
        String second = DateUtils.toDateString(DateUtils.Type.MILLI_COUNT);
        // The stamp is 20 digits. The last six, from index 14, are the serial, and two calls in a
        // row must differ there.
        assertThat(first).hasSize(20).matches("\\d{20}");
        assertThat(first.substring(14)).isNotEqualTo(second.substring(14));
    }

    @Test
    void yesterdayTodayAndTomorrowAreMidnightsOneDayApart() {
        DateTime today = DateUtils.today();
        // Zero milliseconds into the day means today() lies at the start of the day in its zone.
        assertThat(today.getMillisOfDay()).isZero();
        assertThat(DateUtils.yesterday()).isEqualTo(today.minusDays(1));
        assertThat(DateUtils.tomorrow()).isEqualTo(today.plusDays(1));
        // The millis forms must equal the millis of the matching DateTime values.
        assertThat(DateUtils.todayMillis()).isEqualTo(today.getMillis());
        assertThat(DateUtils.yesterdayMillis()).isEqualTo(today.minusDays(1).getMillis());
        assertThat(DateUtils.tomorrowMillis()).isEqualTo(today.plusDays(1).getMillis());
    }
}
