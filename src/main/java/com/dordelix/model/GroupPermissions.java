/*
 * Four integer group permissions, stored by GroupInfo in the columns showmember, invite, showblog
 * and postblog.
 */
package com.dordelix.model;

import java.io.Serializable;

public final class GroupPermissions implements Serializable {
    public int showMember;
    public int invite;
    public int showBlog;
    public int postBlog;
}
