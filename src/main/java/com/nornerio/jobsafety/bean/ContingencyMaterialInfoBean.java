/*
 * Serializable record of one emergency supply item: its supplier and contact details, model, name,
 * storage place, and rated and actual inventory.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

/**
 * 应急物资
 * <p>
 */
public class ContingencyMaterialInfoBean implements Serializable{

    /**
     * modal :
     * actualInventory : 5968
     * remarks :
     * id : c272cdfc03204c4e9675306bc06d19e9
     * type : 1
     * ratedInventory : 6968
     */

    public String company;
    public String mobile;
    public String phone;
    public String contactHead;
    public String modal;
    public String name;
    public String storageAddress;
    /**
     * The counts are strings, so comparing 5968 against ratedInventory 6968 needs numeric parsing
     * first.
     */
    public String actualInventory;
    public String remarks;
    public String id;
    public String type;
    public String ratedInventory;
}
