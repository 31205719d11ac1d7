/*
 * Holds a set of status values for one account check: a message, an overall status, a group of int
 * flags, a service format string, a nested post status, a contact name, agent details and a
 * privilege list. Each accessor only reads or writes its own field, with no checks or derived
 * values. Anything not set stays 0 for ints and null for objects. ModelpostStatus is an inner
 * class, so it can only be built through an enclosing ModelAuthen instance.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelWeiba;

import java.io.Serializable;
import java.util.List;

public class ModelAuthen {
    private String msg;
    private int status;
    /**
     * The int flags from here through service_status default only to 0 and have no range check, so
     * each setter stores any int as given.
     */
    private int digest_status;

    private int stamp_status;
    private int check_status;
    private int follower_status;
    private int ctime_status;
    private int phone_status;
    private  int verified_status;
    private int service_status;
    private String service_format;
    /**
     * Stays null until set, and getPost_status returns it unchanged, so callers reading status or
     * status_txt from it must handle null.
     */
    private ModelpostStatus post_status;
    private String contact_name;
    /**
     * Typed as ModelWeiba and stays null until setAgent_info is called.
     */
    private ModelWeiba agent_info;

    public List<PrivilegeBean> getPrivilege_list() {
        return privilege_list;
    }

    public void setPrivilege_list(List<PrivilegeBean> privilege_list) {
        this.privilege_list = privilege_list;
    }

    /**
     * Declared after its accessors, which Java allows. The list starts null, and the setter keeps
     * the caller's reference, so later changes to that list show through getPrivilege_list.
     */
    private List<PrivilegeBean> privilege_list;

    public void setService_format(String service_format) {
        this.service_format = service_format;
    }

    public String getService_format() {
        return service_format;
    }
    public ModelWeiba getAgent_info() {
        return agent_info;
    }

    public void setAgent_info(ModelWeiba agent_info) {
        this.agent_info = agent_info;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    /**
     * Not static, so each instance holds a reference to the ModelAuthen that created it. Its
     * status field is separate from the outer status and can differ from it.
     */
    public class ModelpostStatus implements Serializable{
        private int status;
        private String status_txt;

        public String getStatus_txt() {
            return status_txt;
        }

        public void setStatus_txt(String status_txt) {
            this.status_txt = status_txt;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

    public ModelpostStatus getPost_status() {
        return post_status;
    }

    public void setPost_status(ModelpostStatus post_status) {
        this.post_status = post_status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(int verified_status) {
        this.verified_status = verified_status;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public void setPhone_status(int phone_status) {
        this.phone_status = phone_status;
    }

    public int getCtime_status() {
        return ctime_status;
    }

    public void setCtime_status(int ctime_status) {
        this.ctime_status = ctime_status;
    }

    public int getFollower_status() {
        return follower_status;
    }

    public void setFollower_status(int follower_status) {
        this.follower_status = follower_status;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public int getDigest_status() {
        return digest_status;
    }

    public void setDigest_status(int digest_status) {
        this.digest_status = digest_status;
    }

    public int getStamp_status() {
        return stamp_status;
    }

    public void setStamp_status(int stamp_status) {
        this.stamp_status = stamp_status;
    }

    public int getService_status() {
        return service_status;
    }

    public void setService_status(int service_status) {
        this.service_status = service_status;
    }
}
