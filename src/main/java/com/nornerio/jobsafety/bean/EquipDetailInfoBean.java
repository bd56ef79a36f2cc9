/*
 * Full equipment detail record: identity, position level, system, producer and manufacturer,
 * classification codes, and a set of document and diagram references. Most coded fields come as a
 * raw value paired with a matching ...Name or ...Descr field, so when one side of a pair is added,
 * renamed or removed, its partner should change with it. EquipInfoBean holds a subset of these
 * fields under the same names.
 */
package com.nornerio.jobsafety.bean;

public class EquipDetailInfoBean {
    public String id;
    public String name;
    public String nameDescr;
    public PositionLevelBean positionLevel;
    public String system;
    public String systemName;
    public String deviceProducers;
    public String deviceProducersName;
    public String deviceManufacturers;
    public String deviceManufacturersName;
    public String model;
    public String deviceType;
    public String serialNumber;
    /**
     * From here on, apart from tag, orderNo and the coded pairs, the fields are string references
     * to documents and diagrams; this class does not interpret their format.
     */
    public String instrumentList;
    public String detailDiagram;
    public String causalityDiagram;
    public String processFlowDiagram;
    public String wiringDiagram;
    public String schematicDiagram;
    public String axonometricDiagram;
    public String tag;
    public String tagDescr;
    public String deviceIntegrityLevel;
    public String deviceIntegrityLevelName;
    public String deviceImportant;
    public String deviceImportantName;
    public String deviceImportantPosition;
    public String deviceImportantPositionName;
    public String deviceExplosionPartition;
    public String deviceExplosionPartitionName;
    public String deviceMediumDescr;
    public String deviceMediumDescrName;
    public String deviceFaultCode;
    public String deviceFaultCodeName;
    public String orderNo;
    public String producersManual;
    public String pipingSpecificationTable;
    public String safetyCrieqdataTable;
    public String producersDataTable;
    public String electricMeterChart;
    public String electricalWiringDiagram;
    public String factoryLayoutDiagram;
    public String projectStartDiagram;
}
