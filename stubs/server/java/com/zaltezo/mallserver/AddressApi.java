package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery address paths (Api/Buyer/*DeliveryAddress), keyed as DeliveryAddressBean reads
 * them. Each user sees and changes only their own addresses.
 */
final class AddressApi {

    private final MallData data;

    AddressApi(MallData data) {
        this.data = data;
    }

    /**
     * Api/Buyer/getUsersDeliveryAddress (address_id optional) -> DeliveryAddressListBean: data is
     * the list, the default address first; with address_id only that address.
     */
    Reply list(Call call) {
        List<JsonObject> list = new ArrayList<>();
        MallData.Address chosen = find(call.user, call.text("address_id"));
        if (call.has("address_id") && chosen == null) return Reply.fail("收货地址不存在");
        for (MallData.Address address : call.user.addresses) {
            if (chosen != null && chosen != address) continue;
            JsonObject json = json(call.user, address);
            if (address.flag == 1) list.add(0, json); else list.add(json);
        }
        return Reply.ok(Json.arr(list));
    }

    private JsonObject json(MallData.User user, MallData.Address address) {
        MallData.Region province = data.region(address.province);
        MallData.Region city = data.region(address.city);
        MallData.Region district = data.region(address.district);
        return obj("id", address.id, "userId", user.id, "userName", address.name, "mobile", address.mobile,
                "zipCode", address.zipcode, "provinceId", address.province,
                "provinceName", province == null ? "" : province.name, "cityId", address.city,
                "cityName", city == null ? "" : city.name, "districtId", address.district,
                "districtName", district == null ? "" : district.name, "town", address.town,
                "town_name", regionName(address.town), "vill", address.vill,
                "vill_name", regionName(address.vill), "location", data.regionNames(address),
                "address", address.address,
                "flag", address.flag);
    }

    /** The name of the region id, "" when there is none (towns and villages are not in the seed). */
    private String regionName(String id) {
        MallData.Region region = data.region(id);
        return region == null ? "" : region.name;
    }

    private static MallData.Address find(MallData.User user, String id) {
        for (MallData.Address address : user.addresses) if (address.id.equals(id)) return address;
        return null;
    }

    /**
     * Api/Buyer/operatingDeliveryAddress: adds an address, or with address_id changes it. flag 1
     * makes it the default (the others lose it); the first address is always the default.
     */
    Reply save(Call call) {
        String[] required = {"name", "mobile", "province", "city", "district", "address"};
        for (String field : required) {
            if (!call.has(field)) return Reply.fail("请填写完整的收货地址");
        }
        if (!call.text("mobile").matches("1\\d{10}")) return Reply.fail("手机号格式不正确");
        if (data.region(call.text("district")) == null) return Reply.fail("所在地区不存在");
        MallData.Address address;
        if (call.has("address_id")) {
            address = find(call.user, call.text("address_id"));
            if (address == null) return Reply.fail("收货地址不存在");
        } else {
            address = new MallData.Address();
            address.id = String.valueOf(data.newAddressId());
            call.user.addresses.add(address);
        }
        address.name = call.text("name");
        address.mobile = call.text("mobile");
        address.zipcode = call.text("zipcode");
        address.province = call.text("province");
        address.city = call.text("city");
        address.district = call.text("district");
        address.town = call.text("town");
        address.vill = call.text("vill");
        address.address = call.text("address");
        boolean makeDefault = call.number("flag", 0) == 1 || call.user.addresses.size() == 1;
        if (makeDefault) {
            for (MallData.Address other : call.user.addresses) other.flag = 0;
        }
        address.flag = makeDefault ? 1 : address.flag;
        return Reply.ok("保存成功", obj("id", address.id));
    }

    /**
     * Api/Buyer/deleteDeliveryAddress (address_id): removes it; when it was the default, the
     * first one left becomes the default.
     */
    Reply delete(Call call) {
        MallData.Address address = find(call.user, call.text("address_id"));
        if (address == null) return Reply.fail("收货地址不存在");
        call.user.addresses.remove(address);
        if (address.flag == 1 && !call.user.addresses.isEmpty()) call.user.addresses.get(0).flag = 1;
        return Reply.ok("删除成功", null);
    }
}
