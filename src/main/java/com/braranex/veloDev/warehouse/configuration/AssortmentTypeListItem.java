package com.braranex.veloDev.warehouse.configuration;

import com.braranex.veloDev.warehouse.model.DocumentAssortment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssortmentTypeListItem {
    private Long id;
    private Long assortmentTypeId;
    private String title;
    private String symbol;
    private Integer state = 0;
    private Integer reserve = 0;

    private Integer available = 0;

    /**
     * This constructor leaves reserve and available at 0. A null state replaces the default 0, and
     * a later inc() would then fail on unboxing.
     */
    public AssortmentTypeListItem(Long id, Long assortmentTypeId, String title, String symbol, Integer state) {
        this.id = id;
        this.assortmentTypeId = assortmentTypeId;
        this.title = title;
        this.state = state;
        this.symbol = symbol;
    }
    public AssortmentTypeListItem(Long id, Long assortmentTypeId, String title, String symbol, Integer state, Integer reserve, Integer available) {
        this.id = id;
        this.assortmentTypeId = assortmentTypeId;
        this.title = title;
        this.symbol = symbol;
        this.state = state;
        this.reserve = reserve;
        this.available = available;
    }

    public Long getId() {
        return this.id;
    }

    public Long getAssortmentTypeId() {
        return this.assortmentTypeId;
    }

    /**
     * The id is prefixed to the title. For example, id 7 and title "Bolt" give "7. Bolt", and a
     * null id gives "null. Bolt".
     */
    public String getTitle() {
        return this.id + ". " + this.title;
    }

    public Integer getState() { return this.state; }

    public Integer getReserve() { return this.reserve; }

    public Integer getAvailable() { return this.available; }

    public Boolean getService() {
        return false;
    }

    public String getSymbol() {
        return this.symbol;
    }

    /**
     * Adds one to state, whatever the item's quantity.
     */
    public AssortmentTypeListItem inc() {
        this.state++;
        return this;
    }

    public AssortmentTypeListItem inc(int state, int reserve, int available) {
        this.state += state;
        this.reserve += reserve;
        this.available += available;
        return this;
    }
    /**
     * Groups the items by type id, and null type ids form one group. The first item of a type sets
     * the id, title and symbol, and its quantity becomes the state. Each further item of that type
     * adds its quantity. The result order follows the HashMap, not the input list.
     */
    public static List<AssortmentTypeListItem> from(List<DocumentAssortment> assortmentList) {
        var hashMap = new HashMap<Long, AssortmentTypeListItem>();
        for (var assortment : assortmentList) {
            var assortmentTypeId = assortment.getAssortmentTypeId();
            if (hashMap.containsKey(assortmentTypeId)) {
                var assortmentTypeItem = hashMap.get(assortmentTypeId);
                hashMap.put(assortmentTypeId, assortmentTypeItem.inc(assortment.getQuantity(), 0, 0));
            } else {
                // The type row's id (its title's prefix) is the assortment type id.
                hashMap.put(assortmentTypeId, new AssortmentTypeListItem(assortmentTypeId,
                        assortment.getAssortmentTypeId(),
                        assortment.getAssortmentTypeTitle(),
                        assortment.getAssortmentSymbol(),
                        assortment.getQuantity()));
            }
        }
        return new ArrayList<>(hashMap.values());
    }
}
