/*
 * Serializable holder for one UserAndMembers value, read and written through a getter and setter;
 * unknown JSON properties are ignored when Jackson builds it, so extra fields in a response do not
 * fail parsing.
 */
package com.fenlario.activity.login.model;

import com.fenlario.common.entity.SnsType;
import com.fenlario.common.entity.UserAndMembers;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginInfoResult implements SnsType, Serializable {
    private static final long serialVersionUID = 1L;

    private UserAndMembers userAndMembers;

    public UserAndMembers getUserAndMembers() {
        return userAndMembers;
    }

    public void setUserAndMembers(UserAndMembers userAndMembers) {
        this.userAndMembers = userAndMembers;
    }
}
