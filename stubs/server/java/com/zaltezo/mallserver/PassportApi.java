package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.JsonObject;

/**
 * Account security and password recovery (PassportService, PayService.isSetPayPassword) and the
 * third-party sign-in (AuthService): Api/Buyer/forgetPassword, resetPassword, identify,
 * bindMobile, setPayPassword, isSetPayPass and Api/Public/callback, unionLogin, unionRegister.
 * The app's SMS codes come from Api/Buyer/sendSmsCode (BuyerApi).
 */
final class PassportApi {

    private final MallData data;

    PassportApi(MallData data) {
        this.data = data;
    }

    // ---------------------------------------------------------------- passwords

    /**
     * Api/Buyer/forgetPassword (phone, code, password, repassword) -> BaseBean: sets a new password
     * for the account of a registered phone. code is the SMS code last sent to the phone, either
     * still unused or the one the phone just passed checkSmsCode with (the forgot-password screens
     * check it first, then send it again here).
     */
    Reply forgetPassword(Call call) {
        String phone = call.text("phone");
        String code = call.text("code");
        MallData.User user = userByPhone(phone);
        if (user == null) return Reply.fail("该手机未在平台上注册");
        if (code.isEmpty()) return Reply.fail("验证码不能为空");
        if (!data.phoneVerifiedWith(phone, code) && !data.checkSmsCode(phone, code)) {
            return Reply.fail("验证码错误或已过期");
        }
        String problem = passwordProblem(call.text("password"), call.text("repassword"));
        if (problem != null) return Reply.fail(problem);
        user.password = call.text("password");
        data.forgetVerifiedPhone(phone);
        return Reply.ok("密码重置成功", null);
    }

    /**
     * Api/Buyer/resetPassword (oldPassword, password, repassword) -> BaseBean: the logged-in user
     * changes the login password, knowing the current one; the new one must differ from it.
     */
    Reply resetPassword(Call call) {
        MallData.User user = call.user;
        if (!call.text("oldPassword").equals(user.password)) return Reply.fail("原密码错误");
        String password = call.text("password");
        String problem = passwordProblem(password, call.text("repassword"));
        if (problem != null) return Reply.fail(problem);
        if (password.equals(user.password)) return Reply.fail("新密码不能与原密码相同");
        user.password = password;
        return Reply.ok("密码修改成功，请重新登录", null);
    }

    /**
     * Api/Buyer/setPayPassword (loginPassword, password, repassword) -> BaseBean: sets or replaces
     * the pay password (six digits) once the login password is confirmed.
     */
    Reply setPayPassword(Call call) {
        MallData.User user = call.user;
        if (!call.text("loginPassword").equals(user.password)) return Reply.fail("登录密码错误");
        String password = call.text("password");
        if (!password.matches("\\d{6}")) return Reply.fail("支付密码必须为6位数字");
        if (!password.equals(call.text("repassword"))) return Reply.fail("两次输入的支付密码不一致");
        user.pay_password = password;
        return Reply.ok("支付密码设置成功", null);
    }

    /**
     * Api/Buyer/isSetPayPass -> IsPayPasswordBean: data "1" when the user has a pay password,
     * "0" when not.
     */
    Reply isSetPayPass(Call call) {
        boolean set = call.user.pay_password != null && !call.user.pay_password.isEmpty();
        return Reply.ok(set ? "已设置支付密码" : "未设置支付密码", Json.of(set ? "1" : "0"));
    }

    // ---------------------------------------------------------------- the bound phone

    /**
     * Api/Buyer/identify (user_id, phone, mod, code) -> BaseBean: the logged-in user proves to
     * hold the bound phone with the SMS code sent to it, before changing the password (mod "1")
     * or the phone (mod "3").
     */
    Reply identify(Call call) {
        MallData.User user = call.user;
        if (!user.id.equals(call.text("user_id"))) return Reply.fail("用户信息不符");
        if (!"1".equals(call.text("mod")) && !"3".equals(call.text("mod"))) return Reply.fail("验证类型错误");
        String phone = call.text("phone");
        if (!phone.equals(user.mobile_phone)) return Reply.fail("手机号与绑定手机不符");
        if (!data.checkSmsCode(phone, call.text("code"))) return Reply.fail("验证码错误或已过期");
        return Reply.ok("身份验证成功", null);
    }

    /**
     * Api/Buyer/bindMobile (user_id, phone, code, password) -> BaseBean: binds a new phone to the
     * logged-in account with the SMS code sent to that phone and the login password. A user name
     * that was the old phone follows the phone, so the old number no longer names the account.
     */
    Reply bindMobile(Call call) {
        MallData.User user = call.user;
        String phone = call.text("phone");
        if (!user.id.equals(call.text("user_id"))) return Reply.fail("用户信息不符");
        if (!call.text("password").equals(user.password)) return Reply.fail("登录密码错误");
        if (!phone.matches("1\\d{10}")) return Reply.fail("手机号格式不正确");
        if (phone.equals(user.mobile_phone)) return Reply.fail("新手机号与当前绑定手机相同");
        if (data.userByAccount(phone) != null) return Reply.fail("该手机号已被其他账号使用");
        if (!data.checkSmsCode(phone, call.text("code"))) return Reply.fail("验证码错误或已过期");
        data.forgetVerifiedPhone(phone);
        if (user.user_name != null && user.user_name.equals(user.mobile_phone)) user.user_name = phone;
        user.mobile_phone = phone;
        return Reply.ok("手机号绑定成功", null);
    }

    // ---------------------------------------------------------------- third-party sign-in

    /**
     * Api/Public/callback (union_type, openid, nickname, user_img, unionid) -> raw JSON read as
     * LoginBean or AuthCallBackBean: when the third-party account is bound to a member, 200 and a
     * login (LoginBean's keys); otherwise 100 and the account's fields back, so the app asks for a
     * phone (AuthVerifyPhoneActivity).
     */
    Reply callback(Call call) {
        String problem = unionProblem(call);
        if (problem != null) return Reply.fail(problem);
        MallData.User user = userByUnion(unionKey(call));
        if (user == null) {
            return new Reply(Reply.SUCCESS_PENDING, "请绑定手机号", unionFields(call, obj()));
        }
        if ("0".equals(user.status)) return Reply.fail("账号已被禁用");
        return Reply.ok("登录成功", loginData(user));
    }

    /**
     * Api/Public/unionLogin (mobile_phone, code, union_type, openid, nickname, user_img, unionid)
     * -> raw JSON read as LoginBean or AuthVerifyPhoneBean: checks the SMS code of the phone; a
     * member with that phone gets the third-party account bound and is logged in (200); for a
     * free phone 100 and the phone with the account's fields, so the app asks for a password
     * (AuthSetPasswordActivity, unionRegister).
     */
    Reply unionLogin(Call call) {
        String problem = unionProblem(call);
        if (problem != null) return Reply.fail(problem);
        String phone = call.text("mobile_phone");
        if (!phone.matches("1\\d{10}")) return Reply.fail("手机号格式不正确");
        if (!data.checkSmsCode(phone, call.text("code"))) return Reply.fail("验证码错误或已过期");
        MallData.User user = data.userByAccount(phone);
        if (user == null) {
            return new Reply(Reply.SUCCESS_PENDING, "该手机号未注册，请设置密码",
                    unionFields(call, obj("mobile_phone", phone)));
        }
        if ("0".equals(user.status)) return Reply.fail("账号已被禁用");
        MallData.User bound = userByUnion(unionKey(call));
        if (bound != null && bound != user) return Reply.fail("该第三方账号已绑定其他手机号");
        if (bound == null) user.unions.add(unionKey(call));
        data.forgetVerifiedPhone(phone);
        return Reply.ok("绑定成功", loginData(user));
    }

    /**
     * Api/Public/unionRegister (mobile_phone, password, repassword, union_type, openid, nickname,
     * user_img, unionid) -> LoginBean: a new member for a phone that passed the SMS check in
     * unionLogin, with the third-party account bound and its nickname and picture, logged in.
     */
    Reply unionRegister(Call call) {
        String problem = unionProblem(call);
        if (problem != null) return Reply.fail(problem);
        String phone = call.text("mobile_phone");
        if (data.userByAccount(phone) != null) return Reply.fail("该手机号已注册");
        if (!data.phoneVerified(phone)) return Reply.fail("请先验证手机号");
        if (userByUnion(unionKey(call)) != null) return Reply.fail("该第三方账号已绑定其他手机号");
        problem = passwordProblem(call.text("password"), call.text("repassword"));
        if (problem != null) return Reply.fail(problem);
        MallData.User user = data.addUser(phone, phone, call.text("password"));
        user.nickname = call.text("nickname");
        user.avatar = call.text("user_img");
        user.unions.add(unionKey(call));
        data.forgetVerifiedPhone(phone);
        return Reply.ok("注册成功", loginData(user));
    }

    // ---------------------------------------------------------------- helpers

    /** A new login of the user, with LoginBean's keys. */
    private JsonObject loginData(MallData.User user) {
        return obj("id", user.id, "user_name", user.user_name, "mobile_phone", user.mobile_phone,
                "status", user.status, "token", data.login(user));
    }

    private MallData.User userByPhone(String phone) {
        for (MallData.User user : data.users) if (phone.equals(user.mobile_phone)) return user;
        return null;
    }

    private MallData.User userByUnion(String key) {
        for (MallData.User user : data.users) if (user.unions.contains(key)) return user;
        return null;
    }

    private static String unionKey(Call call) {
        return call.text("union_type") + ":" + call.text("openid");
    }

    private static String unionProblem(Call call) {
        if (!"qq".equals(call.text("union_type")) && !"wechat".equals(call.text("union_type"))) {
            return "不支持的登录方式";
        }
        return call.has("openid") ? null : "第三方账号信息不完整";
    }

    /** AuthCallBackBean's keys from the request, added to into. */
    private static JsonObject unionFields(Call call, JsonObject into) {
        for (String key : new String[]{"union_type", "openid", "nickname", "user_img", "unionid"}) {
            into.addProperty(key, call.fields.get(key));
        }
        return into;
    }

    /** What is wrong with a new password and its repetition, or null (as Api/Buyer/register). */
    private static String passwordProblem(String password, String repeat) {
        if (password.length() < 6 || password.length() > 20) return "密码长度应为6-20位";
        if (!password.equals(repeat)) return "两次输入的密码不一致";
        return null;
    }
}
