package com.solvanor.commons.web.annotation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

class RequestParamNameArgumentResolverTest {

	public static class Member {
		@RequestParamName("user_id")
		private String userId;
		private int age;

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
	}

	@RestController
	static class MemberController {
		@GetMapping("/members")
		String find(Member member) {
			return member.getUserId() + ":" + member.getAge();
		}
	}

	@Test
	void bindsAnnotatedFieldsByTheirParameterName() throws Exception {
		MockMvc mvc = MockMvcBuilders.standaloneSetup(new MemberController())
				.setCustomArgumentResolvers(new RequestParamNameArgumentResolver()).build();
		String body = mvc.perform(get("/members?user_id=kim&age=3")).andReturn().getResponse().getContentAsString();
		assertThat(body).isEqualTo("kim:3");
	}
}
