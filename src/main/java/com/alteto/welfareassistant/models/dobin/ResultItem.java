/*
 * One result entry: a numeric role, its text form, a URL and a nested Session object.
 */
package com.alteto.welfareassistant.models.dobin;

public class ResultItem {

    private int role;

    private Session session;

    private String roleString;

    private String url;

    public int getRole() {
        return role;
    }

    public Session getSession() {
        return session;
    }

    public String getRoleString() {
        return roleString;
    }

    public String getUrl() {
        return url;
    }
}
