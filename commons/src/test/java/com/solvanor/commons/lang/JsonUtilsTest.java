package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonUtilsTest {

    /**
     * Public fields and no getters; the expected JSON shows the fields written in declaration
     * order. The class is public and static so it can be built through its implicit no-argument
     * constructor.
     */
    public static class User {
        public String name;
        public int age;
        public String city;
    }

    private static User kim() {
        User user = new User();
        user.name = "kim";
        user.age = 3;
        user.city = "Seoul";
        return user;
    }

    @Test
    void objectToJsonAndToAnOrderedMap() throws IOException {
        assertThat(JsonUtils.getJson(kim())).isEqualTo("{\"name\":\"kim\",\"age\":3,\"city\":\"Seoul\"}");
        // containsExactly also checks order, so the map must keep field order; age comes back as
        // an Integer, hence the Object cast in the expected entry.
        assertThat(JsonUtils.convertValue(kim()))
                .containsExactly(entry("name", "kim"), entry("age", (Object) 3), entry("city", "Seoul"));
        // Indented output puts each field on its own line, indented two spaces, with " : " between
        // name and value.
        assertThat(JsonUtils.getJsonLogIndent(kim())).contains("\n  \"name\" : \"kim\"");
    }

    @Test
    void toObjectReadsStringsAndMaps() throws IOException {
        String json = "{\"name\":\"lee\",\"age\":5}";
        assertThat(((User) JsonUtils.toObject(json, User.class)).age).isEqualTo(5);
        Object jsonAsObject = json;
        // With the static type Object, overload resolution cannot choose a String-typed parameter,
        // so this checks that text passed as a plain Object is still parsed.
        assertThat(((User) JsonUtils.toObject(jsonAsObject, User.class)).name).isEqualTo("lee");

        List<Integer> list = (List<Integer>) JsonUtils.toObject("[1,2]", new TypeReference<List<Integer>>() { });
        assertThat(list).containsExactly(1, 2);

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", "park");
        // A map, not text, is converted into the type named by the TypeReference.
        User fromMap = (User) JsonUtils.toObject(map, new TypeReference<User>() { });
        assertThat(fromMap.name).isEqualTo("park");
    }
}
