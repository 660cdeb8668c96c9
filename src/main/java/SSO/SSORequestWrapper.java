/*
 * Wraps a request so getRemoteUser and isUserInRole read the SSO identity stored in the session as
 * __user and __roles.
 */
package SSO;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class SSORequestWrapper extends HttpServletRequestWrapper {
	private HttpServletRequest request;
	public SSORequestWrapper(HttpServletRequest request) throws IOException {
		super(request);
		this.request = request;
	}
	public boolean isUserInRole(String role) {
		List roles = (List)request.getSession().getAttribute("__roles");
		System.out.println("checking role: " +role );
		// Returns false while no role list is stored in the session.
		return roles != null && roles.contains(role);
	}
	public String getRemoteUser() {
		return (String)request.getSession().getAttribute("__user");
	}
}
