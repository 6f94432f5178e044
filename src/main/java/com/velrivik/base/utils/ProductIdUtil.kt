/*
 * Collapses many product ids into a few shared group ids so that callers can treat related models
 * alike. Matching is exact string equality, so ids that differ in letter case or carry surrounding
 * spaces pass through unchanged.
 */
package com.velrivik.base.utils

object ProductIdUtil {

    /**
     * Maps a product id to the shared id of its product group; unknown ids stay unchanged
     */
    fun getProductId(id:String):String{
        // Five groups. The first maps the values of PRODUCT_ID_510, _600, _617, _618 and _500 to
        // PRODUCT_ID_615, which maps to itself, and two other groups end in PRODUCT_ID_623 and
        // PRODUCT_ID_GATEWAY. No group id appears in another group's list, so every result maps to
        // itself and a second call changes nothing. PRODUCT_ID_RADIATOR, PRODUCT_ID_6110 and
        // PRODUCT_ID_711 fall through to else.
        return when (id) {
//            TB510
            "ef04a1f90c5c4d0590e3257c6c68e2b4",
//            TB600
            "a779cf07c9494a54a8da459aed01cee6",
            "587e3bd5d7a146aaa141e2159eea05de",
            "a0ff912449e54e618a3b41240f65e58a",
            "4c02d7f98c164ce8b61f2e788ed5f94d",
            "bccd8044f6e348d3a78ed77c4d8dac4b" -> "bccd8044f6e348d3a78ed77c4d8dac4b"
            "75e1bce671b640b397674d0ec760b853",
            "63669aab5f364f00b638089512e94551",
            "1a9baa91143040b19b9a27fae389c859",
            "f3d80ba858fd4c9d98032dadab05224f",
            "732abad5e90b413c8c0af189c91241e4",
            "e8863b307c0948b2a6e339ddb70da2e5",
            "6a3386a8632d4f41808ebad472f32158",
            "bc94a2b6ba5944279cabfa244350cb98",
            "25a282955e6749a0b00107472db6c5e0",
            "7135e29faede4db28ef93faf47ccc7b7",
            "80d857b76406492f9f78ff3160f3477f",
            "8bac21f5fbf84a86a91979fde8bf32e7",
            "e6964f1ec4434fc49dc9e71cd217e47e",
            "aad63e04f9bd49369ec30f221b93998c",
            "acf3f7cb4fc54370879e38e81a4e2c46",
            "927d43a3e4a04efe968655afafa56ff0",
            "10f1e9c65bc045b283665df2b3cd42ff",
            "2bad88129b7a4b4b9f4f2c32a47701ef",
            "1d2aa5607c2a4eda979f3ab8b94f0fa8",
            "72d64e952cb441efbb761ffd2b66a59c",
            "c3b4f07d32cd4665bfa953ae8fe5566e",
            "0f191c4e5dc84704bc7512453e2aa700",
            "bb415967535345b98251f302d65174a1",
            "52125f0380864ef084dec1fec5ea5991",
            "fe96197b910342499264900e69e29149",
            "3e0257dce6db46119686b76216d71c53",
            "8cf006bf12694801be31892721ba8c96" -> "7bd5a4608e584e048438cba9629bb1ad"

            "b111155994844c84902f428961fdffd8",
            "258b5a5e67914877a2fd28c86f3df9ef",
            "9c765269230011eb8f33005056b853d4",
            "044e784511e14d34953c5f2221129a4e" -> "fbce1e847e1d4e02b200853173aa948b"
            "28ae3a4798eb4f1cbad1254afa476411",
            "85bd0689981d4eb1aa20f0df74c13f9f",
            "db5a37a373e14d52b9ded96c2dd57eee",
            "fc228981d556476d91950ec1a4f2feb6",
            "513f6ad56bb348edbf79004a32e26dc2",
            "b4371824966d48dd885d88f24ab31e33" -> "ebbfe718c920453d98f29fe48b111b7a"
            "9c720c68230011eb8f33005056b853d4",
            "168788f62d394b22b92c2c2ab8dc4008",
            "19f1677168c14a6e9ebe66fa6d16fd42",
            "418be103f7684451a442a24e923ee845" -> "c134bef35bb248f5aaaa3e3b1e46f79b"
            else -> id
        }
    }
}
