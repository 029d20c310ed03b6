/*
 * Turns per-type gift counts and image URL lists into a shuffled flat list of falling items, with
 * one entity per counted unit, each carrying a type, an image URL and an id.
 * buildPointInfoEntities walks candies first and then bombs. It hands a running id to the private
 * overload so ids stay unique and consecutive across both lists before the shuffle.
 */
package com.yy.huanju.daoju;

import com.yy.sdk.protocol.yuanbao.YuanBaoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointInfoEntity {

    /**
     * 类型：糖果
     */
    public static final int CANDY_TYPE = 1;

    /**
     * 类型：炸弹
     */
    public static final int BOMB_TYPE = 2;

    /**
     * Unique within one built list; RainHelper also uses it as the view id and as the key for
     * recorded tap positions.
     */
    private int id;

    private String url;

    /**
     * One of CANDY_TYPE or BOMB_TYPE when created by buildPointInfoEntities.
     */
    private int type;

    public PointInfoEntity(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PointInfoEntity{" +
                "id=" + id +
                ", type=" + type +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * 根据赠品数量[YuanBaoInfo]和赠品url集合来构建[PointInfoEntity]对象
     *
     * @param caddyYuanBaos 糖果
     * @param caddyUrl      糖果imageurl集合
     * @param bombYuanBaos  炸弹
     * @param bombUrl       炸弹imageurl集合
     * @return 对象集合
     */
    public static List<PointInfoEntity> buildPointInfoEntities(List<YuanBaoInfo> caddyYuanBaos, List<String> caddyUrl,
            List<YuanBaoInfo> bombYuanBaos, List<String> bombUrl) {
        List<PointInfoEntity> entities = new ArrayList<>();
        // Shared counter across both loops: candy counts 2 and 3 followed by a bomb count of 1
        // give ids 0–1, 2–4 and 5.
        int id = 0;
        if (caddyYuanBaos != null && caddyUrl != null) {
            for (YuanBaoInfo caddyYuanBao : caddyYuanBaos) {
                //元宝数量不能小于等于0或者没有url集合
                if (caddyYuanBao.vm_count <= 0) {
                    continue;
                }

                // vm_typeid picks the image from the URL list; a type with no URL at that index
                // contributes no entities.
                if (caddyYuanBao.vm_typeid < caddyUrl.size()) {
                    String url = caddyUrl.get(caddyYuanBao.vm_typeid);
                    List<PointInfoEntity> pointInfoEntities = buildPointInfoEntities(id, CANDY_TYPE, caddyYuanBao, url);
                    entities.addAll(pointInfoEntities);
                    id += pointInfoEntities.size();
                }
            }
        }

        if (bombYuanBaos != null && bombUrl != null) {
            for (YuanBaoInfo bombYuanBao : bombYuanBaos) {
                //元宝数量不能小于等于0或者没有url集合
                if (bombYuanBao.vm_count <= 0) {
                    continue;
                }

                if (bombYuanBao.vm_typeid < bombUrl.size()) {
                    String url = bombUrl.get(bombYuanBao.vm_typeid);
                    List<PointInfoEntity> pointInfoEntities = buildPointInfoEntities(id, BOMB_TYPE, bombYuanBao, url);
                    entities.addAll(pointInfoEntities);
                    id += pointInfoEntities.size();
                }
            }
        }
        //打乱顺序
        Collections.shuffle(entities);
        // After the shuffle candies and bombs are mixed in drop order, while ids keep their
        // pre-shuffle values and no longer match list position.
        return entities;
    }

    /**
     * Appends vm_count entities starting at the given id; the caller adds the returned size to its
     * counter to continue numbering.
     */
    private static List<PointInfoEntity> buildPointInfoEntities(int id, int type, YuanBaoInfo yuanBaoInfo, String url) {
        List<PointInfoEntity> entities = new ArrayList<>();
        for (int i = 0; i < yuanBaoInfo.vm_count; i++) {
            PointInfoEntity pointInfoEntity = new PointInfoEntity(type);
            pointInfoEntity.setId(id);
            pointInfoEntity.setUrl(url);
            entities.add(pointInfoEntity);
            id++;
        }
        return entities;
    }
}
