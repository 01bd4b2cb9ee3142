package com.zaltezo.mallserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement of the mall's own server (the back end behind HttpURL: index.php/Api/...), which
 * cannot be had here. It answers the paths of the app's model.remote services on 127.0.0.1 from
 * an in-memory mall loaded from the seed file mallserver/seed.json, the way the app expects:
 * <ul>
 * <li>requests are POSTs with form fields (x-www-form-urlencoded); the login travels in the field
 * "token" (HttpURL.KEY_TOKEN, LoginHelper.getToken());</li>
 * <li>each request must carry the headers HttpHandler adds: Request-Time (Unix seconds) and
 * Secret-Token = MD5 of the first three path segments after index.php/ followed by that time;
 * a wrong or missing signature gets a failure envelope;</li>
 * <li>answers are JSON in the envelope GsonResponseBodyConverter reads:
 * {"code":200,"extra":"message","data":...}; codes as in ExceptionConstant (200 success, 400
 * failure, 10017 when a path needs a login and the token is missing or unknown).</li>
 * </ul>
 * Every answer is computed from the request and the state (paging, filters, logins, carts,
 * claimed coupons ...). Pictures are relative paths (HttpURL.getPictureUrl puts the host in front);
 * they are not served. The seed's files (a goods' inspection report) are, from the class path
 * folder mallserver/uploads, under uploads/.
 * <p>
 * Use: {@code MallServer server = MallServer.start(); HttpURL.setHost(server.getRootUrl()); ...
 * server.stop();} or by hand: {@code java com.zaltezo.mallserver.MallServer [port [seed.json]]}.
 */
public final class MallServer {

    private static final String API_PREFIX = "/index.php/";

    /** What a path answers; Call carries the fields and the logged-in user. */
    interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final boolean needsLogin;
        final Handler handler;

        Route(boolean needsLogin, Handler handler) {
            this.needsLogin = needsLogin;
            this.handler = handler;
        }
    }

    private final MallData data;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private volatile PrintStream log;

    private MallServer(MallData data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "mall-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);

        BuyerApi buyer = new BuyerApi(data, this::getRootUrl, this::log);
        route("Api/Buyer/index", false, buyer::index);
        route("Api/Buyer/getRegions", false, buyer::regions);
        route("Api/Buyer/getCategoryList", false, buyer::categoryList);
        route("Api/Buyer/getAnnounceList", false, buyer::announceList);
        route("Api/Buyer/getAnnounceInfo", false, buyer::announceInfo);
        route("Api/Buyer/getPaltformCouponList", false, buyer::platformCouponList);
        route("Api/Buyer/getSellerCouponList", false, buyer::sellerCouponList);
        route("Api/Buyer/reCoupon", true, buyer::receiveCoupon);
        route("Api/Buyer/getShopList", false, buyer::shopList);
        route("Api/Buyer/login", false, buyer::login);
        route("Api/Buyer/checkPhone", false, buyer::checkPhone);
        route("Api/Buyer/sendSmsCode", false, buyer::sendSmsCode);
        route("Api/Buyer/checkSmsCode", false, buyer::checkSmsCode);
        route("Api/Buyer/register", false, buyer::register);
        route("Api/Buyer/getMyInfo", true, buyer::myInfo);
        route("Api/Buyer/isSeller", true, buyer::isSeller);
        route("Api/Public/shareInfo", false, buyer::shareInfo);
        route("Api/Public/receiveJPushRegId", true, buyer::receiveJPushRegId);

        AddressApi address = new AddressApi(data);
        route("Api/Buyer/getUsersDeliveryAddress", true, address::list);
        route("Api/Buyer/operatingDeliveryAddress", true, address::save);
        route("Api/Buyer/deleteDeliveryAddress", true, address::delete);
        PassportApi passport = new PassportApi(data);
        route("Api/Buyer/forgetPassword", false, passport::forgetPassword);
        route("Api/Buyer/resetPassword", true, passport::resetPassword);
        route("Api/Buyer/identify", true, passport::identify);
        route("Api/Buyer/bindMobile", true, passport::bindMobile);
        route("Api/Buyer/setPayPassword", true, passport::setPayPassword);
        route("Api/Buyer/isSetPayPass", true, passport::isSetPayPass);
        route("Api/Public/callback", false, passport::callback);
        route("Api/Public/unionLogin", false, passport::unionLogin);
        route("Api/Public/unionRegister", false, passport::unionRegister);
        ShopApi shop = new ShopApi(data);
        route("Api/Buyer/getShopInfo", false, shop::shopInfo);
        route("Api/Goods/getSellerGoodsCategory", false, shop::sellerGoodsCategory);
        route("Api/SellerGoods/getSellerGoodsCategory", false, shop::sellerGoodsCategory);
        route("Api/Buyer/checkIsSendLocal", false, shop::checkIsSendLocal);
        route("Api/Buyer/getFavoriteOrCannel", true, shop::favoriteOrCancel);
        route("Api/Buyer/getNtalkerInfo", true, shop::ntalkerInfo);
        CheckoutApi checkout = new CheckoutApi(data, this::getRootUrl);
        route("Api/Goods/settlementCart", true, checkout::settlementCart);
        route("Api/Goods/collect", true, checkout::collect);
        route("Api/Goods/confirm", true, checkout::confirm);
        route("Api/Goods/submitOrder", true, checkout::submitOrder);
        route("Api/Buyer/getPayment", true, checkout::payment);
        route("Api/Goods/pay", true, checkout::payInfo);
        route("Api/Goods/confirmPayOrders", true, checkout::confirmPayOrders);
        route("Api/Public/getAppUnionPayTn", true, checkout::unionPayTn);
        route("Api/Goods/changePayType", true, checkout::changePayType);
        route("Api/Goods/remit", true, checkout::remit);
        route("Api/Goods/saveRemitInfo", true, checkout::saveRemitInfo);
        AccountApi account = new AccountApi(data);
        route("Api/Buyer/updateInformation", true, account::updateInformation);
        route("Api/Buyer/myAccount", true, account::myAccount);
        route("Api/Buyer/recharge", true, account::recharge);
        route("Api/Buyer/getRechargeRecoud", true, account::rechargeRecords);
        route("Api/Buyer/getWithdrawAccountType", false, account::accountTypes);
        route("Api/Buyer/getWithdrawAccount", true, account::accounts);
        route("Api/Buyer/editWithdrawAccount", true, account::editAccount);
        route("Api/Buyer/delWithdrawAccount", true, account::deleteAccount);
        route("Api/Buyer/withdrawApply", true, account::withdrawApply);
        route("Api/Buyer/cancelWithdraw", true, account::cancelWithdraw);
        route("Api/Buyer/getWithdrawList", true, account::withdrawList);
        route("Api/Buyer/getWithdrawInfo", true, account::withdrawInfo);
        MineApi mine = new MineApi(data);
        route("Api/Buyer/myCoupon", true, mine::myCoupon);
        route("Api/Buyer/getFavorite", true, mine::favorites);
        route("Api/Buyer/letters", true, mine::letters);
        route("Api/Buyer/letterView", true, mine::letterView);
        route("Api/Buyer/letterSetAllRead", true, mine::letterSetAllRead);
        route("Api/Buyer/letterDel", true, mine::letterDel);
        route("Api/Buyer/myPoint", true, mine::myPoint);
        route("Api/Buyer/getComplainList", true, mine::feedbackList);
        route("Api/Buyer/getComplainInfo", true, mine::feedbackInfo);
        route("Api/Buyer/addComplain", true, mine::addFeedback);
        route("Api/Buyer/delComplain", true, mine::delFeedback);
        route("Api/Buyer/getComplainSellerList", true, mine::complaintList);
        route("Api/Buyer/complainSellerInfo", true, mine::complaintInfo);
        route("Api/Buyer/operateComplainSeller", true, mine::operateComplaint);
        route("Api/Buyer/addComplainSeller", true, mine::addComplaint);
        route("Api/Buyer/getUpgrade", true, mine::getUpgrade);
        route("Api/Buyer/addUpgrade", true, mine::addUpgrade);
        route("Api/Buyer/getReviewList", true, mine::reviewList);
        route("Api/Buyer/getreviewInfo", true, mine::reviewInfo);
        route("Api/Buyer/operateReview", true, mine::operateReview);
        route("Api/Buyer/getJoinSellerCategory", false, mine::joinSellerCategory);
        route("Api/Buyer/getJoinSellerItems", false, mine::joinSellerItems);
        route("Api/Buyer/getJoinSellerInfo", true, mine::joinSellerInfo);
        route("Api/Buyer/applyJoinSeller", true, mine::applyJoinSeller);
        OrderApi orders = new OrderApi(data);
        route("Api/Buyer/getOrderList", true, orders::orderList);
        route("Api/Buyer/getOrderDetail", true, orders::orderDetail);
        route("Api/Shop/notifySellerShipping", true, orders::remindShipping);
        route("Api/Buyer/cancleOrder", true, orders::cancelOrder);
        route("Api/Buyer/deleteOrder", true, orders::deleteOrder);
        route("Api/Buyer/confirmGoods", true, orders::confirmGoods);
        route("Api/Goods/setGoodsComment", true, orders::setGoodsComment);
        route("Api/Buyer/sumbitOrderCommentAddition", true, orders::addComment);
        route("Api/Buyer/getOrderShippingInfo", true, orders::shippingInfo);
        route("Api/Buyer/getOrderRefundList", true, orders::refundList);
        route("Api/Buyer/getOrderRefundDetail", true, orders::refundDetail);
        route("Api/Buyer/setOrderRefund", true, orders::setRefund);
        route("Api/Buyer/cancelOrderRefund", true, orders::cancelRefund);
        route("Api/Buyer/delOrderRefund", true, orders::deleteRefund);
        route("Api/Buyer/refundOrderLogistics", true, orders::returnLogistics);
        route("Api/Buyer/getRefundShippingInfo", true, orders::refundShippingInfo);
        route("Api/Buyer/getPartialList", true, orders::partialList);
        route("Api/Buyer/getPartialInfo", true, orders::partialInfo);
        route("Api/Buyer/addPartialDetail", true, orders::addPartialDetail);
        route("Api/Buyer/MyShipAnalysis", true, orders::shipAnalysis);

        GoodsApi goods = new GoodsApi(data, this::getRootUrl);
        route("Api/Goods/getGoodsList", false, goods::goodsList);
        route("Api/Goods/goodsInfo", false, goods::goodsInfo);
        route("Api/Goods/getGoodsCommentList", false, goods::commentList);
        route("Api/Goods/getBrandList", false, goods::brandList);
        route("Api/Goods/getCartsList", true, goods::cartsList);
        route("Api/Goods/addCartAction", true, goods::addCart);
        route("Api/Goods/addCartlistAction", true, goods::addCartFromList);
        route("Api/Goods/modifyCarts", true, goods::modifyCarts);
    }

    private void route(String path, boolean needsLogin, Handler handler) {
        routes.put(path, new Route(needsLogin, handler));
    }

    /**
     * Starts on a free port of 127.0.0.1 with the seed from the class path.
     */
    public static MallServer start() {
        return start(0);
    }

    /**
     * Starts on the given port of 127.0.0.1 (0 for a free one) with the seed from the class path.
     */
    public static MallServer start(int port) {
        return start(port, MallData.loadDefault());
    }

    /**
     * Starts on the given port of 127.0.0.1 (0 for a free one) with the seed read from seed.
     */
    public static MallServer start(int port, Reader seed) {
        return start(port, MallData.load(seed));
    }

    private static MallServer start(int port, MallData data) {
        try {
            MallServer server = new MallServer(data, port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    /**
     * "http://127.0.0.1:PORT/", the value HttpURL.setHost takes (the API lies under index.php/).
     */
    public String getRootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The SMS code last "sent" to the phone while it is valid, otherwise null; no SMS leaves this
     * server, so tests and people read the code here (it is also written to the log).
     */
    public String getSmsCode(String phone) {
        synchronized (data) {
            return data.smsCode(phone);
        }
    }

    /**
     * Writes one line per request (and the SMS codes) to out; null for silence (the default).
     */
    public void setLog(PrintStream out) {
        log = out;
    }

    void log(String line) {
        PrintStream out = log;
        if (out != null) out.println("[mall server] " + line);
    }

    /**
     * Starts the server by hand: args are the port (default 8080) and optionally a seed file;
     * prints the root URL and logs each request until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MallServer server;
        if (args.length > 1) {
            try (Reader seed = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
                server = start(port, seed);
            }
        } else {
            server = start(port);
        }
        server.setLog(System.out);
        System.out.println(server.getRootUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        Reply reply;
        String path = "";
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (!rawPath.startsWith(API_PREFIX)) {
                if (serveFile(exchange, rawPath)) return;
                status = 404;
                reply = new Reply(404, "not found: " + rawPath, null);
            } else {
                // What HttpHandler signs: the URL after index.php/, query included.
                String signed = rawPath.substring(API_PREFIX.length()) + (rawQuery == null ? "" : "?" + rawQuery);
                path = rawPath.substring(API_PREFIX.length()).replaceAll("/+$", "");
                Route route = routes.get(path);
                Headers headers = exchange.getRequestHeaders();
                if (!signatureValid(signed, headers.getFirst("Secret-Token"), headers.getFirst("Request-Time"))) {
                    reply = Reply.fail("签名校验失败");
                } else if (route == null) {
                    status = 404;
                    reply = new Reply(404, "接口不存在: " + path, null);
                } else {
                    Map<String, String> fields = new LinkedHashMap<>();
                    parseForm(rawQuery, fields);
                    String contentType = headers.getFirst("Content-Type");
                    if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
                    } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                        parseMultipart(contentType, readAll(exchange.getRequestBody()), fields);
                    }
                    synchronized (data) {
                        MallData.User user = data.userByToken(fields.get("token"));
                        if (route.needsLogin && user == null) {
                            reply = Reply.loginExpired();
                        } else {
                            reply = route.handler.handle(new Call(path, fields, user));
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = new Reply(500, "服务器内部错误: " + e, null);
            if (log != null) e.printStackTrace(log);
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + reply.code + " " + reply.extra);
        byte[] body = reply.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends the seed's file at the path (under uploads/); false when there is none. */
    private static boolean serveFile(HttpExchange exchange, String rawPath) throws IOException {
        InputStream file = rawPath.startsWith("/uploads/") && !rawPath.contains("..")
                ? MallServer.class.getResourceAsStream("/mallserver" + rawPath) : null;
        if (file == null) return false;
        byte[] body;
        try (InputStream in = file) {
            body = readAll(in);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return true;
    }

    /**
     * The check matching HttpHandler.generateSecretToken: Secret-Token must be the MD5 (lower-case
     * hex of the UTF-8 bytes) of the first three "/"-separated parts of the signed URL followed by
     * the Request-Time value.
     */
    static boolean signatureValid(String signedUrl, String secretToken, String requestTime) {
        if (secretToken == null || requestTime == null || !requestTime.matches("\\d+")) return false;
        String[] parts = signedUrl.split("/");
        if (parts.length < 3) return false;
        return md5(parts[0] + parts[1] + parts[2] + requestTime).equals(secretToken);
    }

    static String md5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(name, value);
        }
    }

    /**
     * Reads the parts of a multipart/form-data body (Retrofit's @Part and @PartMap): a text part
     * becomes a field; a file part is kept as an upload and its field holds the upload's path.
     */
    private void parseMultipart(String contentType, byte[] body, Map<String, String> into) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so the file bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            // A part with a picture's type but no file name (the avatar's "image/*") is a file too.
            boolean named = file.find();
            if (named || head.matches("(?is).*content-type:\\s*(image|audio|video)/.*")) {
                synchronized (data) {
                    into.put(name.group(1), data.addUpload(named ? file.group(1) : name.group(1), bytes));
                }
            } else {
                String value = new String(bytes, StandardCharsets.UTF_8);
                if (head.contains("application/json")) {
                    // The app's converter writes a text part as JSON ("\"abc\"", 3).
                    com.google.gson.JsonElement json = new com.google.gson.JsonParser().parse(value);
                    if (json.isJsonPrimitive()) value = json.getAsString();
                }
                into.put(name.group(1), value);
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
