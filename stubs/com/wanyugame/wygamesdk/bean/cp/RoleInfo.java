// Stand-in for the channel SDK, which no registry serves: only what this project calls.
package com.wanyugame.wygamesdk.bean.cp;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleInfo extends LinkedHashMap<String, Object> {
    public void setUid(String uid) { put("uid", uid); }
    public void setGameServerId(String gameServerId) { put("gameServerId", gameServerId); }
    public void setRoleLev(String roleLev) { put("roleLev", roleLev); }
    public void setRoleName(String roleName) { put("roleName", roleName); }
    public void setRoleId(String roleId) { put("roleId", roleId); }
    public void setExtend(Map<String, String> extend) { put("extend", extend); }
}
