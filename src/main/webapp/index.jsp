<%= request.getRemoteUser() %> <%= request.isUserInRole("admin") %>
