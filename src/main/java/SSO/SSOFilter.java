/*
 * Enforces session-based single sign-on: each request is wrapped in SSORequestWrapper, so the
 * remote user comes from the session attribute __user. Anonymous requests not aimed at the SSO
 * server are redirected there with a refer URL. A request to /__callback.do carries encrypted user
 * and roles, which are decrypted into the session before redirecting back to the remembered URL.
 */
package SSO;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SSOFilter implements Filter {
	public FilterConfig filterConfig;

	public boolean needCheck(HttpServletRequest httpRequest) {
		return true;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		HttpServletResponse httpresponse = (HttpServletResponse) response;
		SSORequestWrapper httprequest = new SSORequestWrapper((HttpServletRequest) request);

		HttpSession session = httprequest.getSession();

		// Falls back to the relative path login.do; the same value is matched against the request
		// URI so the login page itself is never redirected.
		String SSOServer = filterConfig.getInitParameter("SSOServer");
		if (SSOServer == null) {
			SSOServer = "login.do";
		}

		// SSO handling for anonymous requests that need checking or the SSO callback; everything else passes through
		if (needCheck(httprequest) && httprequest.getRemoteUser() == null
				&& !httprequest.getRequestURI().endsWith(SSOServer)
				|| httprequest.getRequestURI().endsWith("/__callback.do")) {
			if (session.getAttribute("__user") == null) {
				
				/*
				 * SSO 체크가 필요한 경우 체크한다 SSO 체크는 SSOServer의 경로가 지정되어있는 경우 해당 경로로 접속한다.
				 */
				
				String ORGREQUEST = (String) session.getAttribute("__org_request");
				// The previous value is read first because this overwrites it with the current
				// URL; on the callback, the earlier stored URL is the one to return to.
				session.setAttribute("__org_request", httprequest.getRequestURL()
						.toString());
				if (httprequest.getRequestURI().endsWith("/__callback.do")) {
					ServletContext context = filterConfig.getServletContext();
					String key = context.getInitParameter("AuthKey");
					if (key == null) {
						key = "SECRETKEY";
					}
					DESEncrypter encrypter = new DESEncrypter(key);
					String user = encrypter.decrypt(httprequest.getParameter("user"));
					String roles = encrypter.decrypt(httprequest.getParameter("roles"));
					// The roles are comma-separated, so "admin,user" becomes [admin, user] for
					// isUserInRole.
					List __roles = Arrays.asList(roles.split(","));

					session.setAttribute("__user", user);
					session.setAttribute("__roles", __roles);
					httpresponse.sendRedirect(ORGREQUEST == null ? httprequest.getContextPath() + "/" : ORGREQUEST);
				} else {
					String refer = httprequest.getRequestURL().toString()
							.split("(?<!/)/(?!/)")[0]
							+ httprequest.getContextPath();
					refer = URLEncoder.encode(refer, "UTF-8");
					String SSOServerURL = SSOServer + "?refer=" + refer;
					System.out.println("SSOServer kontaktieren..." + SSOServerURL);
					httpresponse.sendRedirect(SSOServerURL);
				}
			}
		} else {
			chain.doFilter(httprequest, httpresponse);
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	public void destroy() {
	}

}
