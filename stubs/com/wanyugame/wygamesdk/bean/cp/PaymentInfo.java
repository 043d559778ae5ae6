// Stand-in for the channel SDK, which no registry serves: only what this project calls.
package com.wanyugame.wygamesdk.bean.cp;

import java.util.LinkedHashMap;

public class PaymentInfo extends LinkedHashMap<String, String> {
    public void setServerId(String serverId) { put("serverId", serverId); }
    public void setSubject(String subject) { put("subject", subject); }
    public void setSubjectId(String subjectId) { put("subjectId", subjectId); }
    public void setRoleId(String roleId) { put("roleId", roleId); }
    public void setRoleLevel(String roleLevel) { put("roleLevel", roleLevel); }
    public void setRoleName(String roleName) { put("roleName", roleName); }
    public void setCpBillNo(String cpBillNo) { put("cpBillNo", cpBillNo); }
    public void setOrderAmount(String orderAmount) { put("orderAmount", orderAmount); }
    public void setUid(String uid) { put("uid", uid); }
    public void setExtraInfo(String extraInfo) { put("extraInfo", extraInfo); }
}
