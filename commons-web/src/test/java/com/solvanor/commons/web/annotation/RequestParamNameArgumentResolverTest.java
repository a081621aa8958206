/*
 * Runs the resolver in a standalone MockMvc against a small controller whose Member command has
 * one field renamed by RequestParamName. Each handler returns the bound fields joined by a colon.
 * One response string therefore shows whether the renamed parameter, an ordinary parameter, a path
 * variable or an uploaded file reached the object.
 */
package com.solvanor.commons.web.annotation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

class RequestParamNameArgumentResolverTest {

	public static class Member {
		/**
		 * The requests send user_id; without this annotation userId would stay null and every
		 * response would start with null.
		 */
		@RequestParamName("user_id")
		private String userId;
		private int age;
		private MultipartFile attachment;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public MultipartFile getAttachment() {
			return attachment;
		}

		public void setAttachment(MultipartFile attachment) {
			this.attachment = attachment;
		}
	}

	@RestController
	static class MemberController {
		/**
		 * Two patterns, so the same handler gets age either as a query parameter or as the path
		 * variable {age}.
		 */
		@GetMapping({"/members", "/members/{age}"})
		String find(Member member) {
			return member.getUserId() + ":" + member.getAge();
		}

		@PostMapping("/members")
		String upload(Member member) {
			return member.getUserId() + ":" + member.getAttachment().getOriginalFilename();
		}
	}

	private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new MemberController())
			.setCustomArgumentResolvers(new RequestParamNameArgumentResolver()).build();

	private String body(RequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	@Test
	void bindsAnnotatedFieldsBesidePathVariablesAndFiles() throws Exception {
		assertThat(body(get("/members?user_id=kim&age=3"))).isEqualTo("kim:3");
		// Age 33 comes from the path, since no age parameter competes with it.
		assertThat(body(get("/members/33?user_id=kim"))).isEqualTo("kim:33");
		MockMultipartFile file = new MockMultipartFile("attachment", "memo.txt", "text/plain", new byte[] {1});
		// The one file arrives as a single MultipartFile under the name attachment, matching the
		// property's type.
		assertThat(body(multipart("/members").file(file).param("user_id", "kim"))).isEqualTo("kim:memo.txt");
	}
}
