/*
 * Empty class that declares only the Serializable and IWebBeanParam interfaces.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class DoctorAdviceDetail implements Serializable, IWebBeanParam {
}
