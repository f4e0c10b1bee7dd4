/*
 * Stand-in for the app's API server (the real one can't be had): a small working server on loopback
 * (JDK HttpServer + Gson) that keeps its state in memory, loads it fresh from /stub/server/seed.json
 * on each start, and computes every answer from that state and the request. Contract: shared/API.md.
 * POST /staff/v1/<name> with a JSON body of params and a `token` header; PUT/GET /oss/<key> for files.
 */
package stub.server;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import com.raltalor.housekeeping.business.Hand.InterFace.ResponseCode;
import com.raltalor.housekeeping.business.model.*;
import com.raltalor.housekeeping.business.model.request.*;
import com.raltalor.housekeeping.business.model.result.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

public class ApiServer {
    static final ZoneOffset Z = ZoneOffset.ofHours(8);
    static final int PAGE = 20, DONE = 109;
    static final Map<Integer, String> STATUS = Map.of(102, "待服务", 103, "已确认", 104, "已出发", 105, "已取件",
            106, "服务中", 107, "待返件", 108, "返件中", 109, "已完成");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final Map<Integer, OrderInfo> orders = new LinkedHashMap<>();
    public final List<MessageInfo> messages = new ArrayList<>();
    public final List<StimelistsInfo> serviceTimes;
    public final List<LeaveTimeInfo> leaves;
    public final List<String> feedback = new ArrayList<>();
    /** stopped schedule slots, "yyyyMMddHH" (GMT+8) */
    public final Set<String> stoppedSlots = new TreeSet<>();
    public final Set<String> tokens = new HashSet<>();
    public final Map<String, byte[]> ossObjects = new HashMap<>();
    public final StaffInfo staff;
    public volatile ConfigInfo config; // null: none set, app.init refused
    public volatile String password, address, mapPoint;

    private HttpServer http;
    private String token; // token of the request being handled

    ApiServer() {
        JsonObject s;
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/stub/server/seed.json"),
                StandardCharsets.UTF_8)) {
            s = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        staff = GSON.fromJson(s.get("staff"), StaffInfo.class);
        password = s.get("password").getAsString();
        config = GSON.fromJson(s.get("config"), ConfigInfo.class);
        serviceTimes = GSON.fromJson(s.get("times"), new TypeToken<ArrayList<StimelistsInfo>>() {}.getType());
        leaves = GSON.fromJson(s.get("leaves"), new TypeToken<ArrayList<LeaveTimeInfo>>() {}.getType());
        LocalDate today = LocalDate.now(Z);
        JsonObject goods = s.getAsJsonObject("goods");
        JsonArray cust = s.getAsJsonArray("customers");
        for (JsonElement e : s.getAsJsonArray("orders")) {
            JsonObject j = e.getAsJsonObject();
            addOrder(j, today.plusDays(j.get("appointDay").getAsInt()).atTime(j.get("appointHour").getAsInt(), 0), goods, cust);
        }
        for (JsonElement e : s.getAsJsonArray("finished")) { // [id, goods, customer, payFee, months back, day, hour]
            JsonArray a = e.getAsJsonArray();
            JsonObject j = new JsonObject();
            j.add("id", a.get(0));
            j.add("g", a.get(1));
            j.add("c", a.get(2));
            j.add("payFee", a.get(3));
            j.addProperty("status", DONE);
            addOrder(j, today.withDayOfMonth(1).minusMonths(a.get(4).getAsInt()).plusDays(a.get(5).getAsInt() - 1)
                    .atTime(a.get(6).getAsInt(), 0), goods, cust);
        }
        long now = now();
        for (JsonElement e : s.getAsJsonArray("messages")) { // [id, type, status, hours ago, title, content, args]
            JsonArray a = e.getAsJsonArray();
            MessageInfo m = new MessageInfo();
            m.id = a.get(0).getAsInt();
            m.type = a.get(1).getAsInt();
            m.status = a.get(2).getAsInt();
            m.sendTime = now - a.get(3).getAsLong() * 3600;
            m.title = a.get(4).getAsString();
            m.content = a.get(5).getAsString();
            m.args = a.get(6).getAsString();
            messages.add(m);
        }
        for (JsonElement e : s.getAsJsonArray("stopped"))
            stoppedSlots.add(slot(today.plusDays(e.getAsJsonArray().get(0).getAsInt()), e.getAsJsonArray().get(1).getAsInt()));
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("oss").entrySet())
            ossObjects.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
    }

    private void addOrder(JsonObject j, LocalDateTime at, JsonObject goods, JsonArray cust) {
        OrderInfo o = GSON.fromJson(j, OrderInfo.class);
        JsonObject g = goods.getAsJsonObject(j.get("g").getAsString());
        JsonArray c = cust.get(j.get("c").getAsInt()).getAsJsonArray();
        o.goods = GSON.fromJson(g, OrderInfo.Goods.class);
        o.goodsName = g.get("name").getAsString();
        o.userName = c.get(0).getAsString();
        o.mobile = c.get(1).getAsString();
        o.address = c.get(2).getAsString();
        o.mapPointStr = c.get(3).getAsString();
        o.appointTime = at.toEpochSecond(Z);
        o.sn = fmt("yyyyMMdd", o.appointTime) + String.format("%04d", o.id);
        o.orderStatusStr = STATUS.get(o.status);
        if (o.status == DONE) o.StaffEndTime = o.appointTime + o.goods.duration;
        if (wash(o) && o.orderServiceExpand == null) {
            o.orderServiceExpand = new ArrayList<>();
            for (JsonElement n : g.getAsJsonArray("items")) {
                OrderServiceExpandInfo i = new OrderServiceExpandInfo();
                i.id = o.id * 10 + o.orderServiceExpand.size() + 1;
                i.expandGoods = new OrderServiceExpandInfo.ExpandGoods();
                i.expandGoods.name = n.getAsString();
                o.orderServiceExpand.add(i);
            }
        }
        orders.put(o.id, o);
    }

    // ---- test API ----

    public static ApiServer start(int port) throws IOException {
        ApiServer a = new ApiServer();
        a.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        a.http.createContext("/staff/v1/", a::api);
        a.http.createContext("/oss/", a::oss);
        a.http.start();
        return a;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized OrderInfo order(int id) {
        return orders.get(id);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18091).url());
    }

    // ---- HTTP ----

    private synchronized void api(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring("/staff/v1/".length());
        Method m;
        try {
            if (!name.matches("[a-z]+\\.[A-Za-z]+")) throw new NoSuchMethodException(name);
            m = ApiServer.class.getDeclaredMethod(name.replace('.', '_'), JsonObject.class);
        } catch (NoSuchMethodException e) {
            send(x, 404, "text/plain", ("no such endpoint: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        BaseResult r;
        token = x.getRequestHeaders().getFirst("token");
        try {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonElement e = body.isEmpty() ? null : JsonParser.parseString(body);
            JsonObject p = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            if (!name.equals("app.init") && !name.equals("user.login") && !tokens.contains(token))
                throw new Fail("请先登录");
            r = (BaseResult) m.invoke(this, p);
        } catch (Exception e) {
            Throwable c = e instanceof InvocationTargetException ? e.getCause() : e;
            if (!(c instanceof Fail)) c.printStackTrace();
            r = new BaseResult();
            r.code = ResponseCode.FAILURE.code;
            r.msg = c instanceof Fail ? c.getMessage() : "参数错误";
        }
        JsonObject j = GSON.toJsonTree(r).getAsJsonObject(), out = new JsonObject();
        out.add("code", j.remove("code"));
        out.add("msg", j.remove("msg"));
        out.add("data", j.has("data") ? j.remove("data") : JsonNull.INSTANCE);
        j.entrySet().forEach(e -> out.add(e.getKey(), e.getValue())); // token on login
        send(x, 200, "application/json; charset=utf-8", OUT.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void oss(HttpExchange x) throws IOException {
        String key = x.getRequestURI().getPath().substring("/oss/".length());
        if (x.getRequestMethod().equals("PUT") || x.getRequestMethod().equals("POST")) {
            ossObjects.put(key, x.getRequestBody().readAllBytes());
            send(x, 200, "text/plain; charset=utf-8", (url() + "/oss/" + key).getBytes(StandardCharsets.UTF_8));
        } else if (ossObjects.containsKey(key)) {
            String type = URLConnection.guessContentTypeFromName(key);
            send(x, 200, type == null ? "application/octet-stream" : type, ossObjects.get(key));
        } else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
        if (!head) x.getResponseBody().write(b);
        x.close();
    }

    // ---- helpers ----

    static class Fail extends RuntimeException {
        Fail(String m) { super(m, null, false, false); }
    }

    static BaseResult ok(Class<? extends BaseResult> c, Object data) {
        try {
            BaseResult r = c.getDeclaredConstructor().newInstance();
            if (data != null) c.getField("data").set(r, data);
            r.code = ResponseCode.SUCCESS.code;
            r.msg = ResponseCode.SUCCESS.msg;
            return r;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject p, String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int num(JsonObject p, String k, int d) {
        String s = str(p, k);
        if (empty(s)) return d;
        try {
            return new java.math.BigDecimal(s).intValueExact();
        } catch (RuntimeException e) {
            throw new Fail("参数错误: " + k);
        }
    }

    /** an array param (or a comma list), as strings */
    static List<String> list(JsonObject p, String k) {
        JsonElement e = p.get(k);
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) l.add(i.getAsString().trim());
        else if (!empty(str(p, k))) l.addAll(Arrays.asList(str(p, k).split("\\s*,\\s*")));
        l.removeIf(String::isEmpty);
        return l;
    }

    static <T> List<T> page(List<T> l, JsonObject p) {
        int from = (Math.max(1, num(p, "page", 1)) - 1) * PAGE;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String fmt(String pattern, long t) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(t).atOffset(Z));
    }

    static String slot(LocalDate d, int h) {
        return d.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%02d", h);
    }

    static boolean wash(OrderInfo o) {
        return o.goods != null && o.goods.cate != null && "wash".equals(o.goods.cate.serviceCode);
    }

    List<OrderInfo> unfinished() {
        return orders.values().stream().filter(o -> o.status != DONE)
                .sorted(Comparator.comparingLong(o -> o.appointTime)).collect(Collectors.toList());
    }

    List<OrderInfo> finished() {
        return orders.values().stream().filter(o -> o.status == DONE)
                .sorted(Comparator.comparingLong((OrderInfo o) -> -o.appointTime)).collect(Collectors.toList());
    }

    OrderInfo find(JsonObject p) {
        OrderInfo o = orders.get(num(p, "orderId", -1));
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    static OrderScheduleInfo brief(OrderInfo o) {
        OrderScheduleInfo s = new OrderScheduleInfo();
        s.id = o.id;
        s.orderStatusStr = o.orderStatusStr;
        s.address = o.address;
        s.goodsName = o.goodsName;
        s.beginHour = fmt("HH:mm", o.appointTime);
        s.endHour = fmt("HH:mm", o.appointTime + o.goods.duration);
        s.serviceStartTime = o.StaffEndTime > 0 ? o.StaffEndTime - o.goods.duration : o.appointTime;
        s.serviceFinishTime = o.StaffEndTime > 0 ? o.StaffEndTime : o.appointTime + o.goods.duration;
        s.mapPointStr = o.mapPointStr;
        return s;
    }

    // ---- endpoints: /staff/v1/a.b is method a_b ----

    BaseResult app_init(JsonObject p) {
        if (config == null) throw new Fail("暂无配置");
        return ok(ConfigResultInfo.class, config);
    }

    BaseResult user_login(JsonObject p) {
        if (!staff.mobile.equals(str(p, "mobile")) || !password.equals(str(p, "pwd")))
            throw new Fail("wrong mobile or password");
        LocalUserInfo u = new LocalUserInfo();
        u.staff = staff;
        BaseResult r = ok(UserResultInfo.class, u);
        tokens.add(r.token = UUID.randomUUID().toString());
        return r;
    }

    BaseResult user_logout(JsonObject p) {
        tokens.remove(token);
        return ok(BaseResult.class, null);
    }

    BaseResult user_msgStatus(JsonObject p) {
        MessageStatusInfo s = new MessageStatusInfo();
        s.hasNewMessage = messages.stream().anyMatch(m -> m.status == 0);
        return ok(MsgStatusResultInfo.class, s);
    }

    BaseResult staff_update(JsonObject p) {
        if (!empty(str(p, "avatar"))) staff.avatar = str(p, "avatar");
        if (!empty(str(p, "pwd"))) password = str(p, "pwd");
        return ok(StaffResultInfo.class, staff);
    }

    BaseResult staff_address(JsonObject p) {
        if (empty(str(p, "address"))) throw new Fail("地址不能为空");
        address = str(p, "address");
        mapPoint = str(p, "mapPoint");
        return ok(BaseResult.class, null);
    }

    BaseResult order_first(JsonObject p) {
        List<OrderInfo> l = unfinished();
        return ok(OrderInfoResult.class, l.isEmpty() ? null : l.get(0));
    }

    BaseResult order_details(JsonObject p) {
        return ok(OrderInfoResult.class, find(p));
    }

    BaseResult order_updatestatus(JsonObject p) {
        return move(find(p), num(p, "status", 0));
    }

    BaseResult order_startservice(JsonObject p) {
        return move(find(p), 106);
    }

    private BaseResult move(OrderInfo o, int to) {
        int s = o.status;
        int next = s == 102 || s == 103 ? 104
                : wash(o) ? (s == 105 ? 107 : s == 107 ? 108 : s == 108 ? DONE : 0)
                : (s == 104 ? 106 : s == 106 ? DONE : 0);
        if (to != next) throw new Fail("状态错误");
        o.status = to;
        o.orderStatusStr = STATUS.get(to);
        if (to == 106) o.StaffEndTime = now() + o.goods.duration;
        return ok(OrderInfoResult.class, o);
    }

    BaseResult order_pickup(JsonObject p) {
        CheckPhotosRequest q = GSON.fromJson(p, CheckPhotosRequest.class);
        OrderInfo o = orders.get(q.orderId);
        if (o == null) throw new Fail("订单不存在");
        if (!wash(o) || o.status != 104) throw new Fail("状态错误");
        if (empty(q.barcode == null ? null : q.barcode.trim())) throw new Fail("条码不能为空");
        o.barcode = q.barcode.trim();
        if (q.orderServiceExpand != null) for (WashPhotoItem w : q.orderServiceExpand)
            for (OrderServiceExpandInfo i : o.orderServiceExpand)
                if (i.id == w.id) i.images = w.Img == null ? "" : String.join(",", w.Img);
        o.status = 105;
        o.orderStatusStr = STATUS.get(105);
        return ok(OrderInfoResult.class, o);
    }

    BaseResult order_schedule(JsonObject p) {
        if (num(p, "type", 1) == 2) {
            List<OrderInfo> f = finished();
            OrderScheduleList l = new OrderScheduleList();
            l.list = page(f, p).stream().map(ApiServer::brief).collect(Collectors.toList());
            l.totalCount = f.size();
            return ok(OrderHistoryListResultInfo.class, l);
        }
        List<OrderDayScheduleInfo> days = new ArrayList<>();
        for (OrderInfo o : page(unfinished(), p)) {
            String day = fmt("yyyyMMdd", o.appointTime);
            if (days.isEmpty() || !days.get(days.size() - 1).day.equals(day)) {
                OrderDayScheduleInfo d = new OrderDayScheduleInfo();
                d.day = day;
                d.list = new ArrayList<>();
                days.add(d);
            }
            days.get(days.size() - 1).list.add(brief(o));
        }
        return ok(OrderScheduleListResult.class, days);
    }

    BaseResult order_lists(JsonObject p) {
        return ok(OrderListResultInfo.class, page(num(p, "status", 1) == 1 ? finished() : unfinished(), p));
    }

    BaseResult statistics_detail(JsonObject p) {
        String month = str(p, "month");
        List<OrderInfo> l = finished();
        if (!empty(month)) l.removeIf(o -> !fmt("yyyyMM", o.appointTime).equals(month));
        return ok(OrderListResultInfo.class, page(l, p));
    }

    BaseResult statistics_month(JsonObject p) {
        Map<String, StatisticsMonth> m = new TreeMap<>(Comparator.reverseOrder());
        for (OrderInfo o : finished()) {
            StatisticsMonth s = m.computeIfAbsent(fmt("yyyyMM", o.appointTime), k -> new StatisticsMonth());
            s.month = fmt("yyyyMM", o.appointTime);
            s.count++;
            s.total += o.payFee;
        }
        return ok(StatisticsMonthResult.class, new ArrayList<>(m.values()));
    }

    /** slot key -> id of the unfinished order whose appointTime falls in it */
    private Map<String, Integer> busy() {
        Map<String, Integer> b = new HashMap<>();
        for (OrderInfo o : unfinished()) b.putIfAbsent(fmt("yyyyMMddHH", o.appointTime), o.id);
        return b;
    }

    private List<ScheduleDayInfo> days() {
        Map<String, Integer> busy = busy();
        List<ScheduleDayInfo> l = new ArrayList<>();
        for (int d = 0; d < 4; d++) {
            ScheduleDayInfo day = new ScheduleDayInfo();
            LocalDate date = LocalDate.now(Z).plusDays(d);
            day.day = date.format(DateTimeFormatter.BASIC_ISO_DATE);
            day.hour = new ArrayList<>();
            for (int h = 8; h <= 20; h++) {
                ScheduleInfo s = new ScheduleInfo();
                String key = slot(date, h);
                s.hour = h + ":00";
                if (busy.containsKey(key)) {
                    s.status = 1;
                    s.orderId = busy.get(key);
                } else s.status = stoppedSlots.contains(key) ? -1 : 0;
                day.hour.add(s);
            }
            l.add(day);
        }
        return l;
    }

    BaseResult schedule_lists(JsonObject p) {
        return ok(ScheduleResultInfo.class, days());
    }

    BaseResult schedule_update(JsonObject p) {
        List<String> hours = list(p, "hours");
        String status = str(p, "status");
        if (hours.isEmpty()) throw new Fail("请选择时段");
        if (!"1".equals(status) && !"0".equals(status)) throw new Fail("状态错误");
        Map<String, Integer> busy = busy();
        for (String h : hours) {
            if (!h.matches("\\d{8}(0[89]|1\\d|20)")) throw new Fail("时段错误: " + h);
            if (busy.containsKey(h)) continue;
            if (status.equals("1")) stoppedSlots.remove(h);
            else stoppedSlots.add(h);
        }
        return ok(ScheduleResultInfo.class, days());
    }

    private BaseResult firstMessages() {
        return msg_lists(new JsonObject());
    }

    BaseResult msg_lists(JsonObject p) {
        List<MessageInfo> l = new ArrayList<>(messages);
        l.sort(Comparator.comparingLong((MessageInfo m) -> -m.sendTime).thenComparingInt(m -> -m.id));
        return ok(MessageInfoResult.class, page(l, p));
    }

    BaseResult msg_read(JsonObject p) {
        List<String> ids = list(p, "id");
        for (MessageInfo m : messages) if (ids.contains(String.valueOf(m.id))) m.status = 1;
        return firstMessages();
    }

    BaseResult msg_delete(JsonObject p) {
        List<String> ids = list(p, "id");
        messages.removeIf(m -> ids.contains(String.valueOf(m.id)));
        return firstMessages();
    }

    BaseResult staffstime_lists(JsonObject p) {
        return ok(StimelistsRequest.class, serviceTimes);
    }

    BaseResult staffstime_add(JsonObject p) {
        return saveTime(new StimelistsInfo(), p);
    }

    BaseResult staffstime_update(JsonObject p) {
        return saveTime(time(p), p);
    }

    BaseResult staffstime_delete(JsonObject p) {
        serviceTimes.remove(time(p));
        return ok(BaseResult.class, null);
    }

    private StimelistsInfo time(JsonObject p) {
        String id = str(p, "id");
        return serviceTimes.stream().filter(t -> t.id.equals(id)).findFirst().orElseThrow(() -> new Fail("记录不存在"));
    }

    private BaseResult saveTime(StimelistsInfo t, JsonObject p) {
        List<String> week = list(p, "week").stream().distinct().sorted().collect(Collectors.toList());
        String hours = str(p, "hours");
        if (week.isEmpty()) throw new Fail("请选择星期");
        if (!week.stream().allMatch(w -> w.matches("[1-7]"))) throw new Fail("星期错误");
        if (empty(hours)) throw new Fail("请选择时间");
        for (StimelistsInfo o : serviceTimes)
            if (o != t && !Collections.disjoint(o.week, week)) throw new Fail("星期已被占用");
        t.week = week;
        t.hours = hours;
        if (t.id == null) {
            t.id = String.valueOf(serviceTimes.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
            serviceTimes.add(t);
        }
        return ok(BaseResult.class, null);
    }

    BaseResult staffleave_lists(JsonObject p) {
        List<LeaveTimeInfo> l = new ArrayList<>(leaves);
        l.sort(Comparator.comparingInt((LeaveTimeInfo v) -> -v.id));
        return ok(LeaveTimeRequest.class, l);
    }

    BaseResult staffleave_add(JsonObject p) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime b, e;
        try {
            b = LocalDateTime.parse(str(p, "beginTime"), f);
            e = LocalDateTime.parse(str(p, "endTime"), f);
        } catch (RuntimeException x) {
            throw new Fail("时间格式错误");
        }
        if (!e.isAfter(b)) throw new Fail("结束时间必须晚于开始时间");
        LeaveTimeInfo v = new LeaveTimeInfo();
        v.id = leaves.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        v.beginTime = b.format(f);
        v.endTime = e.format(f);
        v.remark = str(p, "remark");
        v.status = 0;
        v.statusStr = "待审核";
        leaves.add(v);
        return ok(BaseResult.class, null);
    }

    BaseResult staffleave_delete(JsonObject p) {
        int id = num(p, "id", -1);
        if (!leaves.removeIf(v -> v.id == id)) throw new Fail("记录不存在");
        return ok(BaseResult.class, null);
    }

    BaseResult feedback_create(JsonObject p) {
        if (empty(str(p, "content"))) throw new Fail("内容不能为空");
        feedback.add(str(p, "content"));
        return ok(BaseResult.class, null);
    }
}
