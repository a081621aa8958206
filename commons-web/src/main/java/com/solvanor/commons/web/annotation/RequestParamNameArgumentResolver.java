/*
 * Builds the property values for a handler's command object here instead of leaving that to the
 * parent processor, then binds them in one pass. Request parameters come first. Uploaded files are
 * added next, then URI template variables that no earlier entry already names. Last, doExtendBind
 * adds one entry per RequestParamName field whose named parameter is present. The order matters: a
 * later step never overrides an earlier one, except that a renamed field's entry replaces anything
 * already under the field's own name.
 */
package com.solvanor.commons.web.annotation;

import java.util.Map;

import javax.servlet.ServletRequest;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.ServletRequestParameterPropertyValues;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.multipart.MultipartRequest;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.mvc.method.annotation.ServletModelAttributeMethodProcessor;

/**
 * Binds command objects like Spring's model attribute processor, and also fills each field marked
 * {@link RequestParamName} from the request parameter of that name. A Spring MVC application
 * registers it as a custom argument resolver.
 */
public class RequestParamNameArgumentResolver extends ServletModelAttributeMethodProcessor implements RequestParamNameExtendDataBinder {

	/**
	 * Resolves command objects with or without {@code @ModelAttribute}. Among an application's
	 * custom resolvers it comes after Spring's own {@code @ModelAttribute} processor, so there it
	 * binds the command objects given without {@code @ModelAttribute}.
	 */
	public RequestParamNameArgumentResolver() {
		super(true);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void bindRequestParameters(WebDataBinder binder, NativeWebRequest request) {
		// Same cast the parent processor relies on; a binder of another type throws
		// ClassCastException here.
		ServletRequestDataBinder servletBinder = (ServletRequestDataBinder) binder;
		// Starts from every request parameter; a parameter given several times holds a String
		// array rather than one String.
		MutablePropertyValues mpvs = new ServletRequestParameterPropertyValues(request.getNativeRequest(ServletRequest.class));
		// Uploaded files and URI template variables, as Spring's own binder adds them: one file
		// under its name, several as a list, and no variable over a value already there.
		MultipartRequest multipartRequest = request.getNativeRequest(MultipartRequest.class);
		if (multipartRequest != null) {
			// Picking the single file means a property typed MultipartFile, like the test's
			// attachment, can take it directly.
			multipartRequest.getMultiFileMap().forEach((name, files) -> mpvs.add(name, files.size() == 1 ? files.get(0) : files));
		}
		Map<String, String> uriVars = (Map<String, String>) request.getAttribute(
				HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
		if (uriVars != null) {
			uriVars.forEach((name, value) -> {
				// A path variable yields to a parameter or file of the same name: in the test,
				// /members/33 fills age from the path only because no age parameter is sent.
				if (!mpvs.contains(name)) {
					mpvs.add(name, value);
				}
			});
		}
		// Has to come before bind, since bind applies only the values present when it is called.
		doExtendBind(mpvs, servletBinder);
		servletBinder.bind(mpvs);
	}

	@Override
	public void doExtendBind(MutablePropertyValues mpvs, ServletRequestDataBinder servletRequestDataBinder) {
		// Fields of the target and its superclasses: the parameter's value is added under the
		// field's own name, e.g. "user_id" to "userId".
		ReflectionUtils.doWithFields(servletRequestDataBinder.getTarget().getClass(), field -> {
			// The filter passed below admits only annotated fields, so getAnnotation never returns
			// null here.
			String name = field.getAnnotation(RequestParamName.class).value();
			if (mpvs.contains(name)) {
				// The entry under the parameter's own name stays as well; add replaces an entry
				// already under the field name, so user_id wins over a userId parameter.
				mpvs.add(field.getName(), mpvs.getPropertyValue(name).getValue());
			}
		}, field -> field.isAnnotationPresent(RequestParamName.class));
	}
}
