// Account endpoints of the replacement for the app's API server (see ApiServer): install stats,
// log-in, registration and password, version check.
package apiserver;

import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountApi {

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 安装统计（WelcomeActivity）
		r.put("installStats", p -> {
			st.installs.add(new LinkedHashMap<String, String>(p));
			return result(1);
		});

		// 手机号+密码摘要登录（LoginActivity）：0 账号或密码错误，1 成功
		r.put("loginByMobile", p -> {
			Store.User u = st.userByMobile(str(p, "mobile"));
			if (u == null || !u.md5pwd.equalsIgnoreCase(str(p, "md5pwd"))) return result(0);
			return result(1).put("userid", u.id).put("username", u.name).put("userheadimage", u.headimage)
					.put("userfeedimage", u.feedimage).put("usergender", u.gender);
		});

		// 注册第一步（RegisterActivity）：0 已注册，1 新号码，已发验证码
		r.put("existMobileAndSendCode", p -> {
			String mobile = str(p, "mobilenum");
			if (mobile.isEmpty() || st.userByMobile(mobile) != null) return result(0);
			st.sendCode(mobile);
			return result(1);
		});

		// 找回密码发验证码（ForgetPasswordActivity）：号码须已注册
		r.put("sendValiMobile", p -> {
			String mobile = str(p, "mobilenum");
			if (st.userByMobile(mobile) == null) return result(0);
			st.sendCode(mobile);
			return result(1);
		});

		// 校验验证码并设密码：flagtype valiMobile 注册新用户，findPWD 重设密码
		r.put("valiMobileCode2", p -> {
			String mobile = str(p, "mobilenum");
			String code = st.lastCode(mobile);
			String md5 = str(p, "md5password");
			if (code == null || !code.equals(str(p, "validateCode")) || md5.isEmpty()) return result(0);
			Store.User u = st.userByMobile(mobile);
			if ("findPWD".equals(str(p, "flagtype"))) {
				if (u == null) return result(0);
			} else {
				if (u != null) return result(0);
				u = new Store.User();
				u.id = st.nextUserId();
				u.mobile = mobile;
				u.name = mobile;
				u.headimage = "";
				u.feedimage = "";
				st.users.put(u.id, u);
			}
			u.md5pwd = md5;
			st.codes.remove(mobile);
			return result(1);
		});

		// 修改密码（UpdatePswActivity）：0 原密码不对，1 成功（带 userid、newpass）
		r.put("updatePwd", p -> {
			Store.User u = st.user(num(p, "userid"));
			if (u == null) return result(-1);
			if (!u.md5pwd.equalsIgnoreCase(str(p, "oldpass")) || str(p, "newpass").isEmpty()) return result(0);
			u.md5pwd = str(p, "newpass");
			return result(1).put("userid", u.id).put("newpass", u.md5pwd);
		});

		// 主界面启动时上报当前用户（MenuActivity.tipsEhui）：1 用户存在
		r.put("sendByMobile", p -> result(st.user(num(p, "userid")) == null ? 0 : 1));

		// 版本检查（MenuActivity、SettingsActivity）：versionNum 为字符串
		r.put("checkUpVersion", p -> {
			Store.Version v = st.version;
			if (v == null || v.clientType != num(p, "clientType")) return result(0);
			return result(1).put("versionNum", String.valueOf(v.versionNum)).put("updateInfo", v.updateInfo)
					.put("updateUrl", v.updateUrl);
		});
	}
}
