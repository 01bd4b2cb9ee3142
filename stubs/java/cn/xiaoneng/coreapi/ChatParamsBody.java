/*
 * Stand-in for cn.xiaoneng.coreapi.ChatParamsBody of the Xiaoneng customer-chat SDK, which no
 * registry serves: the parameters handed to a chat window. Only the members the app sets are here.
 */
package cn.xiaoneng.coreapi;

public class ChatParamsBody {

    /**
     * 商品信息参数：打开客服窗口时展示的商品
     */
    public ItemParamsBody itemparams = new ItemParamsBody();

    public static class ItemParamsBody {
        /** app端商品信息展示方式 */
        public int appgoodsinfo_type;
        /** 客服端商品信息展示方式 */
        public int clientgoodsinfo_type;
        /** 商品id */
        public String goods_id;

        @Override
        public String toString() {
            return "ItemParamsBody{appgoodsinfo_type=" + appgoodsinfo_type
                    + ", clientgoodsinfo_type=" + clientgoodsinfo_type
                    + ", goods_id='" + goods_id + "'}";
        }
    }

    @Override
    public String toString() {
        return "ChatParamsBody{itemparams=" + itemparams + "}";
    }
}
