package com.solvanor.commons.lang;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON Object 변환을 위한 유틸리티 클래스
 */
public class JsonUtils {
	
    // **************************************************
    // Creating an instance
    // **************************************************
    private static final Logger log = LoggerFactory.getLogger(JsonUtils.class); 
    
	// **************************************************
	// Constructor
	// **************************************************
	private JsonUtils() throws IllegalAccessException {
		// Throwing blocks instantiation even through reflection.
		throw new IllegalAccessException("access to class not allowed.");
	}
	
	/**
	 * 다른 타입의 객체를 {@code <String, Object>} 형 Map으로 변환한다.
	 * Key의 순서를 유지하여 변환한다.
	 * @param obj 변환 객체
	 * @return 변환된 {@code <String, Object>} 형 Map 객체
	 */
	public static Map<String, Object> convertValue(Object obj){
		// A new mapper with default settings is built on each call, so no configuration is shared
		// between methods.
		ObjectMapper mapper = new ObjectMapper();
		// LinkedHashMap keeps the keys in the order the mapper emits the properties.
		return mapper.convertValue(obj, LinkedHashMap.class);
	}

	/***
	 * 객체를 json 형태로 변형하는 메소드
	 * @param object a object of json
	 * @return 변환된 JSON 문자열
	 * @throws JsonProcessingException
	 */
	public static String getJson( Object object ) throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(object);
	}
	
	/**
	 * 객체를 로그 처리를 위한 json 형태로 변형하는 메소드
	 * @param object 변환 대상 객체
	 * @return 변환된 JSON 문자열
	 */
	public static String getJsonLog( Object object ) {
		ObjectMapper mapper;
		try {
			 mapper = new ObjectMapper();
			// Serialization failure is never thrown; it is logged and null is returned, so callers
			// can use this inline in log statements.
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			log.warn("Json Processing Exception - " + object.toString(), e);
		}
		return null;
	}
	
	/**
     * 객체를 로그 처리를 위한 json 형태로 변형하는 메소드 (들여쓰기 포함)
	 * @param object 변환 대상 객체
	 * @return 변환된 JSON 문자열
	 */
	public static String getJsonLogIndent( Object object ) {
		ObjectMapper mapper;
		try {
			mapper = new ObjectMapper();
			// INDENT_OUTPUT changes only the layout; the content matches getJsonLog.
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			log.warn("Json Processing Exception - " + object.toString(), e);
		}
		return null;
	}
	
	/***
	 * json 형태로 되어있는 object 객체를 Class 형태로 변환시켜주는 메소드
	 * For example <pre>
	 * try {
	 *     Object convertObj = JsonUtils.toObject(channelList, BondChannelVo.class);
	 *   } 
	 *   catch (IOException e) {
	 *       e.printStackTrace();
	 *   }
	 * </pre>
	 * @param <T> 변환 처리된 객체
	 * @param json 변환 처리할 JSON 객체
	 * @return 변환된 JSON 객체 값
	 * @throws IOException
	 */
	public static <T> Object toObject(Object json, Class<T> classType) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// json.toString() is parsed as JSON text, so the argument must print as valid JSON, such
		// as a String or a JSON node.
		return mapper.readValue( json.toString(), classType );
	}
	
	/***
	 * json 형태로 되어있는 object 객체를 지정한 TypeReference 형태로 변환시켜주는 메소드
	 * For example <pre>
	 * try {
	 *     Object convertObj = JsonUtils.toObject(channelList, new TypeReference<HashMap<String, Object>>(){});
	 *   } 
	 *   catch (IOException e) {
	 *       e.printStackTrace();
	 *   }
	 * </pre>
	 * @param json 변환 처리 대상이 되는 json 객체
	 * @return 매핑된 객체
	 * @throws IOException
	 */
	public static <T> Object toObject(Object json, TypeReference<T> typeRef) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// json is serialized first and then read back, so any serializable object such as a Map
		// can be converted; a String passed with static type Object becomes a quoted JSON string
		// here.
		return mapper.readValue(getJson(json), typeRef);
	}
	
	/***
	 * json 형태로 되어있는 문자열을 Class 형태로 변환시켜주는 메소드 (json이 String 타입)
	 * For example <pre>
	 * try {
	 *     Object convertObj = JsonUtils.toObject((String)channelList, BondChannelVo.class);
	 *   } 
	 *   catch (IOException e) {
	 *       e.printStackTrace();
	 *   }
	 * </pre>
	 * @param <T> 변환 처리된 객체
	 * @param json 변환 처리할 JSON 문자열
	 * @return 변환된 JSON 객체 값 (java.lang.Object)
	 * @throws IOException
	 */
	public static <T> Object toObject(String json, Class<T> classType) throws IOException {
		// Chosen over the Object overload when the argument's static type is String; the text is
		// parsed directly.
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue( json, classType );
	}
	
	/***
	 * json 형태로 되어있는 문자열을 TypeReference 형태로 변환시켜주는 메소드 (json이 String 타입)
	 * For example <pre>
	 * try {
	 *     Object convertObj = JsonUtils.toObject((String)channelList, new TypeReference<HashMap<String, Object>>(){});
	 *   } 
	 *   catch (IOException e) {
	 *       e.printStackTrace();
	 *   }
	 * </pre>
	 * @param json 변환 처리 대상이 되는 json 문자열
	 * @return 매핑된 객체
	 * @throws IOException
	 */
	public static <T> Object toObject(String json, TypeReference<T> typeRef) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(json, typeRef);
	}
}
