/*
 * Drives SSOFilter through Spring mock servlet objects: each run call builds a fresh filter and
 * request, while the session, context, filter config and chain persist across calls within a test,
 * so sign-in state left by one call is seen by the next.
 */
package SSO;

import static org.junit.Assert.*;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.*;

public class SSOFilterTest {
	private MockServletContext context = new MockServletContext();
	private MockHttpSession session = new MockHttpSession(context);
	private MockFilterConfig config = new MockFilterConfig(context);
	private MockFilterChain chain = new MockFilterChain();
	private String contextPath = "/app";

	/**
	 * Returns the redirect target, or null when the filter sent none; when userAndRoles is given
	 * it needs two entries, user first, then roles.
	 */
	private String run(String path, String... userAndRoles) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", contextPath + path);
		request.setContextPath(contextPath);
		request.setSession(session);
		if (userAndRoles.length > 0) {
			request.addParameter("user", userAndRoles[0]);
			request.addParameter("roles", userAndRoles[1]);
		}
		SSOFilter filter = new SSOFilter();
		filter.init(config);
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		return response.getRedirectedUrl();
	}

	private void signIn(String key) throws Exception {
		DESEncrypter encrypter = new DESEncrypter(key);
		// This anonymous hit on /page precedes the callback, which is asserted to redirect back to
		// that same page.
		run("/page");
		assertEquals("http://localhost/app/page",
				run("/__callback.do", encrypter.encrypt("alice"), encrypter.encrypt("admin,staff")));
	}

	@Test
	public void anonymousRequestGoesToSSOServerWithRefer() throws Exception {
		assertEquals("login.do?refer=http%3A%2F%2Flocalhost%2Fapp", run("/page"));
		config.addInitParameter("SSOServer", "http://sso/login.do");
		assertEquals("http://sso/login.do?refer=http%3A%2F%2Flocalhost%2Fapp", run("/page"));
		// The chain recorded no request, so the anonymous request stopped at the filter.
		assertNull(chain.getRequest());
		contextPath = "";
		assertEquals("http://sso/login.do?refer=http%3A%2F%2Flocalhost", run("/page"));
	}

	@Test
	public void callbackSignsInUnderAuthKeyOrDefaultKey() throws Exception {
		signIn("SECRETKEY");
		// A fresh session discards the first sign-in before the context AuthKey replaces the
		// default SECRETKEY.
		session = new MockHttpSession(context);
		context.addInitParameter("AuthKey", "OTHERKEY");
		signIn("OTHERKEY");
	}

	@Test
	public void signedInRequestReachesAppWithUserAndRoles() throws Exception {
		signIn("SECRETKEY");
		run("/page");
		HttpServletRequest passed = (HttpServletRequest) chain.getRequest();
		assertEquals("alice", passed.getRemoteUser());
		assertTrue(passed.isUserInRole("staff"));
		assertFalse(passed.isUserInRole("guest"));
	}

	@Test
	public void SSOServerPathPassesThrough() throws Exception {
		// The default SSOServer path, login.do, reaches the chain with no redirect.
		assertNull(run("/login.do"));
		assertNotNull(chain.getRequest());
	}
}
