/*
 * Declares one callback that receives the collected property values together with the servlet
 * request data binder.
 */
package com.solvanor.commons.web.annotation;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.web.bind.ServletRequestDataBinder;

public interface RequestParamNameExtendDataBinder {
    void doExtendBind(MutablePropertyValues mpvs, ServletRequestDataBinder servletRequestDataBinder);
}
