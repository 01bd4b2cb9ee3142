package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The user's own details and money: the profile and avatar (Api/Buyer/updateInformation), the
 * balance and its records (myAccount), recharge requests and their transfer records, withdrawal
 * accounts and withdrawals. A withdrawal freezes its money (money goes down, frozen_money up) until
 * it is cancelled; a recharge changes nothing until its payment is confirmed, which no path here
 * does (the billing services are stand-ins that never pay).
 */
final class AccountApi {

    private static final List<String> PAY_TYPES = Arrays.asList("alipay", "wxpay", "remit");
    private static final List<String> FROZEN = Arrays.asList("waitaudit", "waitremit", "fail");
    private static final List<String> CANCELLABLE = Arrays.asList("waitaudit", "refused", "fail");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter AUDIT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private final MallData data;
    private int nextAccountId;
    private int nextWithdrawalId;

    AccountApi(MallData data) {
        this.data = data;
    }

    // ---------------------------------------------------------------- personal details

    /**
     * Api/Buyer/updateInformation -> BaseBean, in two forms. Fields (MineService.updateProfile):
     * nickname, sex ("0", "1", "2"), realname, birthday (yyyy-MM-dd) and address; the app leaves
     * out what it does not change, and only the fields sent change. Multipart
     * (updatePersonalAvatar): avatar, the picture (kept as an upload), and avatar_ext, its
     * extension; the upload becomes the user's avatar (getMyInfo's userImg).
     */
    Reply updateInformation(Call call) {
        MallData.User user = call.user;
        if (call.fields.containsKey("avatar")) {
            byte[] picture = data.uploads.remove(call.text("avatar"));
            if (picture == null || picture.length == 0) return Reply.fail("请选择头像图片");
            String ext = call.text("avatar_ext").toLowerCase();
            if (!ext.matches("jpg|jpeg|png|gif|webp")) return Reply.fail("头像图片格式不支持");
            user.avatar = data.addUpload("avatar." + ext, picture);
            return Reply.ok("头像修改成功", null);
        }
        String[] names = {"nickname", "sex", "realname", "birthday", "address"};
        boolean any = false;
        for (String name : names) any |= call.fields.containsKey(name);
        if (!any) return Reply.fail("没有要修改的信息");
        if (call.fields.containsKey("nickname")) {
            if (!call.has("nickname")) return Reply.fail("昵称不能为空");
            if (call.text("nickname").length() > 20) return Reply.fail("昵称不能超过20个字");
        }
        if (call.fields.containsKey("realname") && !call.has("realname")) return Reply.fail("姓名不能为空");
        if (call.fields.containsKey("address") && !call.has("address")) return Reply.fail("居住地址不能为空");
        if (call.fields.containsKey("sex") && !call.text("sex").matches("[012]")) return Reply.fail("性别不正确");
        if (call.fields.containsKey("birthday")) {
            LocalDate day = day(call.text("birthday"));
            if (day == null || day.isAfter(LocalDate.now(ZONE))) return Reply.fail("生日不正确");
        }
        if (call.fields.containsKey("nickname")) user.nickname = call.text("nickname");
        if (call.fields.containsKey("realname")) user.realname = call.text("realname");
        if (call.fields.containsKey("address")) user.address = call.text("address");
        if (call.fields.containsKey("sex")) user.sex = call.text("sex");
        if (call.fields.containsKey("birthday")) user.birthday = call.text("birthday");
        return Reply.ok("修改成功", null);
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- balance and recharges

    /**
     * Api/Buyer/myAccount (page) -> MyAccountListBean: the available, frozen and total balance,
     * withdraw_total (the money of withdrawals under way, "" when none) and one page of the balance
     * records, newest first: change_type "1" income, "2" spending, money without its sign.
     */
    Reply myAccount(Call call) {
        MallData.User user = call.user;
        List<MallData.MoneyLog> logs = new ArrayList<>(user.money_logs);
        // Reversed first, so that records of the same second come newest first after the sort.
        Collections.reverse(logs);
        logs.sort((a, b) -> Long.compare(b.time, a.time));
        List<JsonObject> list = new ArrayList<>();
        for (MallData.MoneyLog log : MallData.page(logs, call.page(), call.pageSize())) {
            BigDecimal amount = MallData.money(log.amount);
            list.add(obj("change_type", amount.signum() < 0 ? "2" : "1",
                    "change_describe", log.note == null || log.note.isEmpty() ? log.type : log.note,
                    "money", MallData.money(amount.abs()), "created", String.valueOf(log.time)));
        }
        BigDecimal withdrawing = BigDecimal.ZERO;
        for (MallData.Withdrawal withdrawal : withdrawalsOf(user)) {
            if (FROZEN.contains(withdrawal.status)) withdrawing = withdrawing.add(MallData.money(withdrawal.money));
        }
        BigDecimal total = MallData.money(user.money).add(MallData.money(user.frozen_money));
        return Reply.ok(obj("user_money", MallData.money(MallData.money(user.money)),
                "frozen_money", MallData.money(MallData.money(user.frozen_money)),
                "user_total_money", MallData.money(total),
                "withdraw_total", withdrawing.signum() == 0 ? "" : MallData.money(withdrawing),
                "list", list));
    }

    /**
     * Api/Buyer/recharge (money, type_name: alipay, wxpay or remit) -> ApplyChargeBean: records a
     * recharge request waiting for its money and answers its number (recharge_sn). The balance
     * stays as it is.
     */
    Reply recharge(Call call) {
        BigDecimal money = amount(call.text("money"));
        if (money == null) return Reply.fail("充值金额不正确");
        if (!PAY_TYPES.contains(call.text("type_name"))) return Reply.fail("请选择充值方式");
        MallData.Recharge recharge = new MallData.Recharge();
        recharge.recharge_sn = newRechargeSn();
        recharge.user_id = call.user.id;
        recharge.money = MallData.money(money);
        recharge.type_name = call.text("type_name");
        recharge.status = "0";
        recharge.created = MallData.now();
        data.recharges.add(recharge);
        return Reply.ok("充值申请已提交", obj("recharge_sn", recharge.recharge_sn));
    }

    private String newRechargeSn() {
        String prefix = "CZ" + LocalDate.now(ZONE).format(DAY);
        int n = 1;
        for (MallData.Recharge recharge : data.recharges) if (recharge.recharge_sn.startsWith(prefix)) n++;
        return prefix + String.format("%04d", n);
    }

    /**
     * Api/Buyer/getRechargeRecoud (start_time, end_time, page) -> RechargeListBean: one page of the
     * user's bank-transfer recharges, newest first (order_sn, remit_amount, status "0" not yet
     * transferred, "1" transferred, "2" abnormal, "3" confirmed, created). start_time and end_time
     * (yyyy-MM-dd or Unix seconds, blank for no bound) limit the days.
     */
    Reply rechargeRecords(Call call) {
        long from = bound(call.text("start_time"), false);
        long to = bound(call.text("end_time"), true);
        if (from < 0 || to < 0) return Reply.fail("时间格式不正确");
        List<MallData.Recharge> records = new ArrayList<>();
        for (MallData.Recharge recharge : data.recharges) {
            if (!recharge.user_id.equals(call.user.id) || !"remit".equals(recharge.type_name)) continue;
            if (recharge.created < from || recharge.created > to) continue;
            records.add(recharge);
        }
        Collections.reverse(records);
        records.sort((a, b) -> Long.compare(b.created, a.created));
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Recharge recharge : MallData.page(records, call.page(), call.pageSize())) {
            list.add(obj("order_sn", recharge.recharge_sn, "remit_amount", recharge.money, "status", recharge.status,
                    "created", String.valueOf(recharge.created)));
        }
        return Reply.ok(obj("list", list));
    }

    /** Unix seconds of a day's start (or end), of the seconds given, 0 / max when blank, -1 when not a time. */
    private static long bound(String text, boolean end) {
        if (text.isEmpty()) return end ? Long.MAX_VALUE : 0;
        if (text.matches("\\d+")) return Long.parseLong(text);
        LocalDate day = day(text);
        if (day == null) return -1;
        return (end ? day.plusDays(1) : day).atStartOfDay(ZONE).toEpochSecond() - (end ? 1 : 0);
    }

    /** A positive amount with at most two decimals, or null. */
    private static BigDecimal amount(String text) {
        if (!text.matches("\\d+(\\.\\d{1,2})?")) return null;
        BigDecimal amount = new BigDecimal(text);
        return amount.signum() > 0 ? amount : null;
    }

    // ---------------------------------------------------------------- withdrawal accounts

    /**
     * Api/Buyer/getWithdrawAccountType -> AccountTypeListBean: the kinds of accounts withdrawals
     * can be paid to (list of id, name). Needs no login.
     */
    Reply accountTypes(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (MallData.WithdrawAccountType type : data.withdrawAccountTypes) list.add(obj("id", type.id, "name", type.name));
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/getWithdrawAccount -> ManageAccountListBean: the user's accounts (id, type_name,
     * account, account_name) in the order added.
     */
    Reply accounts(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (MallData.WithdrawAccount account : data.withdrawAccounts) {
            if (!account.user_id.equals(call.user.id)) continue;
            list.add(obj("id", account.id, "type_id", account.type_id, "type_name", typeName(account.type_id), "account", account.account,
                    "account_name", account.account_name));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/editWithdrawAccount (id, type_id, account, account_name) -> BaseBean: adds an
     * account, or with id changes that one of the user's. The same account of the same kind is kept
     * once.
     */
    Reply editAccount(Call call) {
        MallData.WithdrawAccount account = null;
        if (call.has("id")) {
            account = account(call.user, call.text("id"));
            if (account == null) return Reply.fail("提现账号不存在");
        }
        if (typeName(call.text("type_id")).isEmpty()) return Reply.fail("请选择账户类型");
        if (!call.has("account")) return Reply.fail("账号不能为空");
        if (!call.has("account_name")) return Reply.fail("姓名不能为空");
        for (MallData.WithdrawAccount other : data.withdrawAccounts) {
            if (other != account && other.user_id.equals(call.user.id) && other.type_id.equals(call.text("type_id"))
                    && other.account.equals(call.text("account"))) {
                return Reply.fail("该账号已添加");
            }
        }
        boolean added = account == null;
        if (added) {
            account = new MallData.WithdrawAccount();
            for (MallData.WithdrawAccount other : data.withdrawAccounts) {
                nextAccountId = Math.max(nextAccountId, Integer.parseInt(other.id));
            }
            account.id = String.valueOf(++nextAccountId);
            account.user_id = call.user.id;
            data.withdrawAccounts.add(account);
        }
        account.type_id = call.text("type_id");
        account.account = call.text("account");
        account.account_name = call.text("account_name");
        return Reply.ok(added ? "添加成功" : "保存成功", null);
    }

    /**
     * Api/Buyer/delWithdrawAccount (id) -> BaseBean: removes one of the user's accounts;
     * withdrawals already applied for keep the account they were paid to.
     */
    Reply deleteAccount(Call call) {
        MallData.WithdrawAccount account = account(call.user, call.text("id"));
        if (account == null) return Reply.fail("提现账号不存在");
        data.withdrawAccounts.remove(account);
        return Reply.ok("删除成功", null);
    }

    private MallData.WithdrawAccount account(MallData.User user, String id) {
        for (MallData.WithdrawAccount account : data.withdrawAccounts) {
            if (account.id.equals(id) && account.user_id.equals(user.id)) return account;
        }
        return null;
    }

    private String typeName(String typeId) {
        for (MallData.WithdrawAccountType type : data.withdrawAccountTypes) if (type.id.equals(typeId)) return type.name;
        return "";
    }

    // ---------------------------------------------------------------- withdrawals

    /**
     * Api/Buyer/withdrawApply (money, password, accountId) -> BaseBean: with the pay password,
     * applies to withdraw money (at most the available balance) to one of the user's accounts. The
     * money is frozen: it leaves the balance (a record says so) and waits in frozen_money for the
     * audit.
     */
    Reply withdrawApply(Call call) {
        MallData.User user = call.user;
        if (user.pay_password == null || user.pay_password.isEmpty()) return Reply.fail("请先设置支付密码");
        if (!call.has("password")) return Reply.fail("请输入支付密码");
        if (!call.text("password").equals(user.pay_password)) return Reply.fail("支付密码错误");
        MallData.WithdrawAccount account = account(user, call.text("accountId"));
        if (account == null) return Reply.fail("请选择提现账号");
        BigDecimal money = amount(call.text("money"));
        if (money == null) return Reply.fail("提现金额不正确");
        if (money.compareTo(MallData.money(user.money)) > 0) return Reply.fail("可用余额不足");
        MallData.Withdrawal withdrawal = new MallData.Withdrawal();
        for (MallData.Withdrawal other : data.withdrawals) {
            nextWithdrawalId = Math.max(nextWithdrawalId, Integer.parseInt(other.id));
        }
        withdrawal.id = String.valueOf(++nextWithdrawalId);
        withdrawal.withdraw_sn = newWithdrawSn();
        withdrawal.user_id = user.id;
        withdrawal.money = MallData.money(money);
        withdrawal.account_type = typeName(account.type_id);
        withdrawal.account = account.account;
        withdrawal.account_name = account.account_name;
        withdrawal.status = "waitaudit";
        withdrawal.created = MallData.now();
        data.withdrawals.add(withdrawal);
        MallData.changeMoney(user, money.negate(), "提现", "提现冻结 " + withdrawal.withdraw_sn);
        user.frozen_money = MallData.money(MallData.money(user.frozen_money).add(money));
        return Reply.ok("提现申请已提交，请等待审核", null);
    }

    private String newWithdrawSn() {
        String prefix = "TX" + LocalDate.now(ZONE).format(DAY);
        int n = 1;
        for (MallData.Withdrawal withdrawal : data.withdrawals) if (withdrawal.withdraw_sn.startsWith(prefix)) n++;
        return prefix + String.format("%04d", n);
    }

    /**
     * Api/Buyer/cancelWithdraw (id) -> BaseBean: the user closes a withdrawal waiting for its
     * audit, refused, or whose payment went wrong; frozen money goes back to the balance.
     */
    Reply cancelWithdraw(Call call) {
        MallData.Withdrawal withdrawal = withdrawal(call.user, call.text("id"));
        if (withdrawal == null) return Reply.fail("提现记录不存在");
        if (!CANCELLABLE.contains(withdrawal.status)) return Reply.fail("该提现申请当前不能取消");
        if (FROZEN.contains(withdrawal.status)) {
            BigDecimal money = MallData.money(withdrawal.money);
            call.user.frozen_money = MallData.money(MallData.money(call.user.frozen_money).subtract(money));
            MallData.changeMoney(call.user, money, "提现", "取消提现 " + withdrawal.withdraw_sn);
        }
        withdrawal.status = "cancel";
        withdrawal.cancel_time = MallData.now();
        return Reply.ok("提现申请已取消", null);
    }

    /**
     * Api/Buyer/getWithdrawList (page, type: all, waitaudit, waitremit or fail) ->
     * WithdrawalsRecordListBean: one page of the user's withdrawals in that state, newest first
     * (id, withdraw_sn, money, status_desc, created).
     */
    Reply withdrawList(Call call) {
        String type = call.has("type") ? call.text("type") : "all";
        if (!type.equals("all") && !FROZEN.contains(type)) return Reply.fail("提现状态不正确");
        List<MallData.Withdrawal> matching = new ArrayList<>();
        for (MallData.Withdrawal withdrawal : withdrawalsOf(call.user)) {
            if (type.equals("all") || type.equals(withdrawal.status)) matching.add(withdrawal);
        }
        Collections.reverse(matching);
        matching.sort((a, b) -> Long.compare(b.created, a.created));
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Withdrawal withdrawal : MallData.page(matching, call.page(), call.pageSize())) {
            list.add(obj("id", withdrawal.id, "withdraw_sn", withdrawal.withdraw_sn, "money", withdrawal.money,
                    "status_desc", statusDesc(withdrawal.status), "created", String.valueOf(withdrawal.created)));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/getWithdrawInfo (id) -> WithdrawalsDetailBean: one of the user's withdrawals with
     * its account, audit and payment; times are Unix seconds ("0" until they happen) except
     * audit_time, which is text.
     */
    Reply withdrawInfo(Call call) {
        MallData.Withdrawal w = withdrawal(call.user, call.text("id"));
        if (w == null) return Reply.fail("提现记录不存在");
        String auditTime = w.audit_time == 0 ? ""
                : AUDIT_TIME.format(Instant.ofEpochSecond(w.audit_time).atZone(ZONE));
        return Reply.ok(obj("withdraw_sn", w.withdraw_sn, "status_desc", statusDesc(w.status), "money", w.money,
                "account", w.account, "account_name", w.account_name, "account_type", w.account_type,
                "audit_time", auditTime, "audit_reason", w.audit_reason == null ? "" : w.audit_reason,
                "transaction_id", w.transaction_id == null ? "" : w.transaction_id,
                "created", String.valueOf(w.created), "pay_time", String.valueOf(w.pay_time),
                "success_time", String.valueOf(w.success_time), "cancel_time", String.valueOf(w.cancel_time)));
    }

    private List<MallData.Withdrawal> withdrawalsOf(MallData.User user) {
        List<MallData.Withdrawal> list = new ArrayList<>();
        for (MallData.Withdrawal withdrawal : data.withdrawals) if (withdrawal.user_id.equals(user.id)) list.add(withdrawal);
        return list;
    }

    private MallData.Withdrawal withdrawal(MallData.User user, String id) {
        for (MallData.Withdrawal withdrawal : withdrawalsOf(user)) if (withdrawal.id.equals(id)) return withdrawal;
        return null;
    }

    /** The words WithdrawalsDetailActivity and the list show for a status. */
    private static String statusDesc(String status) {
        switch (status) {
            case "waitaudit":
                return "待审核";
            case "refused":
                return "审核不通过";
            case "waitremit":
                return "待打款";
            case "fail":
                return "打款异常";
            case "done":
                return "提现成功";
            default:
                return "用户取消";
        }
    }
}
