/*
 * Holds one record decoded from JSON with Gson and carried between Android components as a
 * Parcelable. getList reads the "data" entry of a JSONObject and lets Gson map each element onto
 * the fields by their SerializedName keys. Both writeToParcel and the Parcel constructor walk
 * every field in one fixed sequence. A field added or moved must take the same position in both
 * methods, or each later value is read into the wrong field. toString dumps every field for
 * logging.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Behaves as a mutable bean. Every field is a boxed or reference type, so a JSON key that is
 * absent leaves it null, except for the four list fields, which start empty. Gson uses the public
 * no-args constructor when it is present, so the field initializers run before Gson fills anything
 * in. A plain new Gson(), as in getList, ignores the Expose annotations, so every field here is
 * read whether or not it carries one.
 */
public class QcBreak implements Parcelable {

    /**
     * Boxed, so a missing or JSON-null id stays null rather than 0, and writeValue and readValue
     * carry that null across a parcel.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Starts as an empty ArrayList for two reasons: Parcel.readList in the Parcel constructor
     * appends into this existing instance, and a JSON record without "persons" still yields an
     * empty list rather than null.
     */
    @SerializedName("persons")
    @Expose
    private List<Person> persons = new ArrayList<>();
    /**
     * Same rule as persons: it must be a non-null list before the Parcel constructor calls
     * readList on it.
     */
    @SerializedName("params")
    @Expose
    private List<Param> params = new ArrayList<>();
    @SerializedName("date_stopped")
    @Expose
    private String dateStopped;
    @SerializedName("asortment")
    @Expose
    private String asortment;
    @SerializedName("corporation")
    @Expose
    private String corporation;
    @SerializedName("inspector")
    @Expose
    private String inspector;
    @SerializedName("area")
    @Expose
    private String area;
    @SerializedName("conditionally_admitted")
    @Expose
    private String conditionallyAdmitted;
    @SerializedName("stopped_quantity_unit")
    @Expose
    private String stoppedQuantityUnit;
    @SerializedName("destroyed_quantity_manager_unit")
    @Expose
    private String destroyedQuantityManagerUnit;
    @SerializedName("correct_quantity_unit")
    @Expose
    private String correctQuantityUnit;
    @SerializedName("work_shift")
    @Expose
    private String workShift;
    @SerializedName("stopped_reason")
    @Expose
    private String stoppedReason;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("area_machine")
    @Expose
    private String areaMachine;
    @SerializedName("responsible_persons")
    @Expose
    private String responsiblePersons;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("type_str")
    @Expose
    private String typeStr;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives. A JSON number becomes a
     * Double (3 becomes 3.0), a string a String, and an object a Map. Writing it to a parcel then
     * depends on Parcel.writeValue supporting that runtime type.
     */
    @SerializedName("destroyed_quantity")
    @Expose
    private Object destroyedQuantity;
    @SerializedName("profile")
    @Expose
    private String profile;
    @SerializedName("dimension")
    @Expose
    private String dimension;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * The elements are untyped, so Gson fills them with Strings, Doubles, Booleans, Maps or Lists
     * according to the JSON. writeList passes each one through writeValue.
     */
    @SerializedName("files")
    @Expose
    private List<Object> files = new ArrayList<>();
    /**
     * Non-null from the start for the same readList reason as persons. Its elements are
     * unmarshalled with TotalDestroyed's own class loader.
     */
    @SerializedName("total_destroyed")
    @Expose
    private List<TotalDestroyed> totalDestroyed = new ArrayList<>();
    /**
     * Untyped like destroyedQuantity. A JSON date string stays a String and is not parsed into a
     * date object.
     */
    @SerializedName("date_modified")
    @Expose
    private Object dateModified;
    @SerializedName("qc_stopped_reason_other")
    @Expose
    private Object qcStoppedReasonOther;
    @SerializedName("qc_stopped_quantity")
    @Expose
    private Integer qcStoppedQuantity;
    @SerializedName("qc_machine_number")
    @Expose
    private String qcMachineNumber;
    @SerializedName("qc_reason_source")
    @Expose
    private String qcReasonSource;
    @SerializedName("qc_destroyed_count")
    @Expose
    private Integer qcDestroyedCount;
    @SerializedName("qc_destroyed_count_manager")
    @Expose
    private Integer qcDestroyedCountManager;
    @SerializedName("qc_correct_amount")
    @Expose
    private Integer qcCorrectAmount;
    @SerializedName("qc_reference_number")
    @Expose
    private String qcReferenceNumber;
    @SerializedName("qc_responsible_person_other")
    @Expose
    private Object qcResponsiblePersonOther;
    @SerializedName("qc_responsible_person_position_other")
    @Expose
    private Object qcResponsiblePersonPositionOther;
    @SerializedName("qc_status")
    @Expose
    private String qcStatus;
    /**
     * Three states are possible here: null when the key is absent, true or false otherwise. All
     * three survive a round trip through a parcel because writeValue records null separately.
     */
    @SerializedName("qc_stopped_again")
    @Expose
    private Boolean qcStoppedAgain;
    @SerializedName("qc_stopped_again_date")
    @Expose
    private Object qcStoppedAgainDate;
    @SerializedName("qc_notification_send_count")
    @Expose
    private Integer qcNotificationSendCount;
    @SerializedName("qc_stopped_asortment_type")
    @Expose
    private String qcStoppedAsortmentType;
    /**
     * Boxed like qcStoppedAgain. Callers that unbox it with a plain if test will throw a
     * NullPointerException when it is null.
     */
    @SerializedName("qc_is_complete")
    @Expose
    private Boolean qcIsComplete;
    @SerializedName("qc_ip")
    @Expose
    private String qcIp;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("qc_work_shift")
    @Expose
    private Integer qcWorkShift;
    @SerializedName("qc_stopped_reason")
    @Expose
    private Integer qcStoppedReason;
    @SerializedName("qc_stopped_quantity_unit")
    @Expose
    private Integer qcStoppedQuantityUnit;
    @SerializedName("qc_inspector")
    @Expose
    private Integer qcInspector;
    @SerializedName("qc_area")
    @Expose
    private Integer qcArea;
    @SerializedName("qc_destroyed_manager_unit")
    @Expose
    private Object qcDestroyedManagerUnit;
    @SerializedName("qc_destroyed_unit")
    @Expose
    private Object qcDestroyedUnit;
    @SerializedName("qc_correct_unit")
    @Expose
    private Object qcCorrectUnit;
    @SerializedName("qc_conditionally_admitted")
    @Expose
    private Integer qcConditionallyAdmitted;
    @SerializedName("qc_asortment_profile")
    @Expose
    private Integer qcAsortmentProfile;
    @SerializedName("qc_asortment_color")
    @Expose
    private Integer qcAsortmentColor;
    @SerializedName("qc_asortment_dimension")
    @Expose
    private Integer qcAsortmentDimension;
    @SerializedName("qc_corporation")
    @Expose
    private Integer qcCorporation;
    /**
     * Untyped. A JSON object here becomes a Map under Gson, and the Parcel constructor reads it
     * back as a Map as well.
     */
    @SerializedName("qc_stopped_again_parent")
    @Expose
    private Object qcStoppedAgainParent;

    /**
     * The first three values equal the SerializedName keys of qcDestroyedCount, qcCorrectAmount
     * and qcDestroyedUnit. Code elsewhere can therefore refer to those JSON keys by constant.
     */
    public static final String PARAM_QC_DESTROYED_COUNT = "qc_destroyed_count";
    public static final String PARAM_QC_CORRECT_AMOUNT = "qc_correct_amount";
    public static final String PARAM_QC_DESTROYED_UNIT = "qc_destroyed_unit";
    public static final String PARAM_QC_CORRECTED_UNIT = "qc_corrected_unit";

    /**
     * No args constructor for use in serialization
     *
     */
    public QcBreak() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. For example, if a value written just
     * before qcCorporation were skipped here, qcCorporation would receive that value and the
     * (Integer) cast could throw a ClassCastException.
     */
    protected QcBreak(Parcel in) {
        // Integer.class.getClassLoader() is the bootstrap loader (null). That is enough for boxed
        // platform types, which readValue builds without loading app classes.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList appends to persons, which already exists from the field initializer. The Person
        // loader lets app-defined element classes be found during unmarshalling.
        in.readList(this.persons, Person.class.getClassLoader());
        in.readList(this.params, Param.class.getClassLoader());
        // Each String field is cast from readValue. A value written as null comes back as null,
        // and the cast passes it through unchanged.
        dateStopped = (String) in.readValue(String.class.getClassLoader());
        asortment = (String) in.readValue(String.class.getClassLoader());
        corporation = (String) in.readValue(String.class.getClassLoader());
        inspector = (String) in.readValue(String.class.getClassLoader());
        area = (String) in.readValue(String.class.getClassLoader());
        conditionallyAdmitted = (String) in.readValue(String.class.getClassLoader());
        stoppedQuantityUnit = (String) in.readValue(String.class.getClassLoader());
        destroyedQuantityManagerUnit = (String) in.readValue(String.class.getClassLoader());
        correctQuantityUnit = (String) in.readValue(String.class.getClassLoader());
        workShift = (String) in.readValue(String.class.getClassLoader());
        stoppedReason = (String) in.readValue(String.class.getClassLoader());
        quantity = (String) in.readValue(String.class.getClassLoader());
        areaMachine = (String) in.readValue(String.class.getClassLoader());
        responsiblePersons = (String) in.readValue(String.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
        typeStr = (String) in.readValue(String.class.getClassLoader());
        // No cast, because the field is Object: readValue returns whatever type was written, such
        // as Double, String or Map.
        destroyedQuantity = in.readValue(Object.class.getClassLoader());
        profile = (String) in.readValue(String.class.getClassLoader());
        dimension = (String) in.readValue(String.class.getClassLoader());
        color = (String) in.readValue(String.class.getClassLoader());
        // Object's loader is the bootstrap loader, so elements written here are expected to be
        // platform types such as String, Double, Map or List.
        in.readList(this.files, Object.class.getClassLoader());
        in.readList(this.totalDestroyed, TotalDestroyed.class.getClassLoader());
        dateModified = in.readValue(Object.class.getClassLoader());
        qcStoppedReasonOther = in.readValue(Object.class.getClassLoader());
        // Integer slots are cast back. A mismatch with the value written at this position in
        // writeToParcel shows up here as a ClassCastException.
        qcStoppedQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        qcMachineNumber = (String) in.readValue(String.class.getClassLoader());
        qcReasonSource = (String) in.readValue(String.class.getClassLoader());
        qcDestroyedCount = (Integer) in.readValue(Integer.class.getClassLoader());
        qcDestroyedCountManager = (Integer) in.readValue(Integer.class.getClassLoader());
        qcCorrectAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        qcReferenceNumber = (String) in.readValue(String.class.getClassLoader());
        qcResponsiblePersonOther = in.readValue(Object.class.getClassLoader());
        qcResponsiblePersonPositionOther = in.readValue(Object.class.getClassLoader());
        qcStatus = (String) in.readValue(String.class.getClassLoader());
        // Boolean slots keep null, true and false distinct, matching the three JSON states.
        qcStoppedAgain = (Boolean) in.readValue(Boolean.class.getClassLoader());
        qcStoppedAgainDate = in.readValue(Object.class.getClassLoader());
        qcNotificationSendCount = (Integer) in.readValue(Integer.class.getClassLoader());
        qcStoppedAsortmentType = (String) in.readValue(String.class.getClassLoader());
        qcIsComplete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        qcIp = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        qcWorkShift = (Integer) in.readValue(Integer.class.getClassLoader());
        qcStoppedReason = (Integer) in.readValue(Integer.class.getClassLoader());
        qcStoppedQuantityUnit = (Integer) in.readValue(Integer.class.getClassLoader());
        qcInspector = (Integer) in.readValue(Integer.class.getClassLoader());
        qcArea = (Integer) in.readValue(Integer.class.getClassLoader());
        qcDestroyedManagerUnit = in.readValue(Object.class.getClassLoader());
        qcDestroyedUnit = in.readValue(Object.class.getClassLoader());
        qcCorrectUnit = in.readValue(Object.class.getClassLoader());
        qcConditionallyAdmitted = (Integer) in.readValue(Integer.class.getClassLoader());
        qcAsortmentProfile = (Integer) in.readValue(Integer.class.getClassLoader());
        qcAsortmentColor = (Integer) in.readValue(Integer.class.getClassLoader());
        qcAsortmentDimension = (Integer) in.readValue(Integer.class.getClassLoader());
        qcCorporation = (Integer) in.readValue(Integer.class.getClassLoader());
        // Last read. It must stay paired with the final writeValue in writeToParcel so that the
        // parcel is fully consumed for this object.
        qcStoppedAgainParent = in.readValue(Object.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this static CREATOR. Android looks it up by reflection to
     * rebuild instances from a parcel.
     */
    public static final Creator<QcBreak> CREATOR = new Creator<QcBreak>() {
        @Override
        public QcBreak createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the fields in the shared order.
            return new QcBreak(in);
        }

        @Override
        public QcBreak[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when
            // unmarshalling arrays of this type.
            return new QcBreak[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object and what
     * writeToParcel later writes.
     */
    public List<Person> getPersons() {
        return persons;
    }

    /**
     * Stores the given reference without copying it, replacing the empty default list.
     */
    public void setPersons(List<Person> persons) {
        this.persons = persons;
    }

    public List<Param> getParams() {
        return params;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public String getDateStopped() {
        return dateStopped;
    }

    public void setDateStopped(String dateStopped) {
        this.dateStopped = dateStopped;
    }

    public String getAsortment() {
        return asortment;
    }

    public void setAsortment(String asortment) {
        this.asortment = asortment;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public String getInspector() {
        return inspector;
    }

    public void setInspector(String inspector) {
        this.inspector = inspector;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getConditionallyAdmitted() {
        return conditionallyAdmitted;
    }

    public void setConditionallyAdmitted(String conditionallyAdmitted) {
        this.conditionallyAdmitted = conditionallyAdmitted;
    }

    public String getStoppedQuantityUnit() {
        return stoppedQuantityUnit;
    }

    public void setStoppedQuantityUnit(String stoppedQuantityUnit) {
        this.stoppedQuantityUnit = stoppedQuantityUnit;
    }

    public String getDestroyedQuantityManagerUnit() {
        return destroyedQuantityManagerUnit;
    }

    public void setDestroyedQuantityManagerUnit(String destroyedQuantityManagerUnit) {
        this.destroyedQuantityManagerUnit = destroyedQuantityManagerUnit;
    }

    public String getCorrectQuantityUnit() {
        return correctQuantityUnit;
    }

    public void setCorrectQuantityUnit(String correctQuantityUnit) {
        this.correctQuantityUnit = correctQuantityUnit;
    }

    public String getWorkShift() {
        return workShift;
    }

    public void setWorkShift(String workShift) {
        this.workShift = workShift;
    }

    public String getStoppedReason() {
        return stoppedReason;
    }

    public void setStoppedReason(String stoppedReason) {
        this.stoppedReason = stoppedReason;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAreaMachine() {
        return areaMachine;
    }

    public void setAreaMachine(String areaMachine) {
        this.areaMachine = areaMachine;
    }

    public String getResponsiblePersons() {
        return responsiblePersons;
    }

    public void setResponsiblePersons(String responsiblePersons) {
        this.responsiblePersons = responsiblePersons;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public Object getDestroyedQuantity() {
        return destroyedQuantity;
    }

    public void setDestroyedQuantity(Object destroyedQuantity) {
        this.destroyedQuantity = destroyedQuantity;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the live list of untyped elements. Each element must be a type Parcel.writeValue
     * accepts before the object is written to a parcel.
     */
    public List<Object> getFiles() {
        return files;
    }

    public void setFiles(List<Object> files) {
        this.files = files;
    }

    public List<TotalDestroyed> getTotalDestroyed() {
        return totalDestroyed;
    }

    public void setTotalDestroyed(List<TotalDestroyed> totalDestroyed) {
        this.totalDestroyed = totalDestroyed;
    }

    public Object getDateModified() {
        return dateModified;
    }

    public void setDateModified(Object dateModified) {
        this.dateModified = dateModified;
    }

    public Object getQcStoppedReasonOther() {
        return qcStoppedReasonOther;
    }

    public void setQcStoppedReasonOther(Object qcStoppedReasonOther) {
        this.qcStoppedReasonOther = qcStoppedReasonOther;
    }

    public Integer getQcStoppedQuantity() {
        return qcStoppedQuantity;
    }

    public void setQcStoppedQuantity(Integer qcStoppedQuantity) {
        this.qcStoppedQuantity = qcStoppedQuantity;
    }

    public String getQcMachineNumber() {
        return qcMachineNumber;
    }

    public void setQcMachineNumber(String qcMachineNumber) {
        this.qcMachineNumber = qcMachineNumber;
    }

    public String getQcReasonSource() {
        return qcReasonSource;
    }

    public void setQcReasonSource(String qcReasonSource) {
        this.qcReasonSource = qcReasonSource;
    }

    public Integer getQcDestroyedCount() {
        return qcDestroyedCount;
    }

    public void setQcDestroyedCount(Integer qcDestroyedCount) {
        this.qcDestroyedCount = qcDestroyedCount;
    }

    public Integer getQcDestroyedCountManager() {
        return qcDestroyedCountManager;
    }

    public void setQcDestroyedCountManager(Integer qcDestroyedCountManager) {
        this.qcDestroyedCountManager = qcDestroyedCountManager;
    }

    public Integer getQcCorrectAmount() {
        return qcCorrectAmount;
    }

    public void setQcCorrectAmount(Integer qcCorrectAmount) {
        this.qcCorrectAmount = qcCorrectAmount;
    }

    public String getQcReferenceNumber() {
        return qcReferenceNumber;
    }

    public void setQcReferenceNumber(String qcReferenceNumber) {
        this.qcReferenceNumber = qcReferenceNumber;
    }

    public Object getQcResponsiblePersonOther() {
        return qcResponsiblePersonOther;
    }

    public void setQcResponsiblePersonOther(Object qcResponsiblePersonOther) {
        this.qcResponsiblePersonOther = qcResponsiblePersonOther;
    }

    public Object getQcResponsiblePersonPositionOther() {
        return qcResponsiblePersonPositionOther;
    }

    public void setQcResponsiblePersonPositionOther(Object qcResponsiblePersonPositionOther) {
        this.qcResponsiblePersonPositionOther = qcResponsiblePersonPositionOther;
    }

    public String getQcStatus() {
        return qcStatus;
    }

    public void setQcStatus(String qcStatus) {
        this.qcStatus = qcStatus;
    }

    public Boolean getQcStoppedAgain() {
        return qcStoppedAgain;
    }

    public void setQcStoppedAgain(Boolean qcStoppedAgain) {
        this.qcStoppedAgain = qcStoppedAgain;
    }

    public Object getQcStoppedAgainDate() {
        return qcStoppedAgainDate;
    }

    public void setQcStoppedAgainDate(Object qcStoppedAgainDate) {
        this.qcStoppedAgainDate = qcStoppedAgainDate;
    }

    public Integer getQcNotificationSendCount() {
        return qcNotificationSendCount;
    }

    public void setQcNotificationSendCount(Integer qcNotificationSendCount) {
        this.qcNotificationSendCount = qcNotificationSendCount;
    }

    public String getQcStoppedAsortmentType() {
        return qcStoppedAsortmentType;
    }

    public void setQcStoppedAsortmentType(String qcStoppedAsortmentType) {
        this.qcStoppedAsortmentType = qcStoppedAsortmentType;
    }

    public Boolean getQcIsComplete() {
        return qcIsComplete;
    }

    public void setQcIsComplete(Boolean qcIsComplete) {
        this.qcIsComplete = qcIsComplete;
    }

    public String getQcIp() {
        return qcIp;
    }

    public void setQcIp(String qcIp) {
        this.qcIp = qcIp;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getQcWorkShift() {
        return qcWorkShift;
    }

    public void setQcWorkShift(Integer qcWorkShift) {
        this.qcWorkShift = qcWorkShift;
    }

    public Integer getQcStoppedReason() {
        return qcStoppedReason;
    }

    public void setQcStoppedReason(Integer qcStoppedReason) {
        this.qcStoppedReason = qcStoppedReason;
    }

    public Integer getQcStoppedQuantityUnit() {
        return qcStoppedQuantityUnit;
    }

    public void setQcStoppedQuantityUnit(Integer qcStoppedQuantityUnit) {
        this.qcStoppedQuantityUnit = qcStoppedQuantityUnit;
    }

    public Integer getQcInspector() {
        return qcInspector;
    }

    public void setQcInspector(Integer qcInspector) {
        this.qcInspector = qcInspector;
    }

    public Integer getQcArea() {
        return qcArea;
    }

    public void setQcArea(Integer qcArea) {
        this.qcArea = qcArea;
    }

    public Object getQcDestroyedManagerUnit() {
        return qcDestroyedManagerUnit;
    }

    public void setQcDestroyedManagerUnit(Object qcDestroyedManagerUnit) {
        this.qcDestroyedManagerUnit = qcDestroyedManagerUnit;
    }

    public Object getQcDestroyedUnit() {
        return qcDestroyedUnit;
    }

    public void setQcDestroyedUnit(Object qcDestroyedUnit) {
        this.qcDestroyedUnit = qcDestroyedUnit;
    }

    public Object getQcCorrectUnit() {
        return qcCorrectUnit;
    }

    public void setQcCorrectUnit(Object qcCorrectUnit) {
        this.qcCorrectUnit = qcCorrectUnit;
    }

    public Integer getQcConditionallyAdmitted() {
        return qcConditionallyAdmitted;
    }

    public void setQcConditionallyAdmitted(Integer qcConditionallyAdmitted) {
        this.qcConditionallyAdmitted = qcConditionallyAdmitted;
    }

    public Integer getQcAsortmentProfile() {
        return qcAsortmentProfile;
    }

    public void setQcAsortmentProfile(Integer qcAsortmentProfile) {
        this.qcAsortmentProfile = qcAsortmentProfile;
    }

    public Integer getQcAsortmentColor() {
        return qcAsortmentColor;
    }

    public void setQcAsortmentColor(Integer qcAsortmentColor) {
        this.qcAsortmentColor = qcAsortmentColor;
    }

    public Integer getQcAsortmentDimension() {
        return qcAsortmentDimension;
    }

    public void setQcAsortmentDimension(Integer qcAsortmentDimension) {
        this.qcAsortmentDimension = qcAsortmentDimension;
    }

    public Integer getQcCorporation() {
        return qcCorporation;
    }

    public void setQcCorporation(Integer qcCorporation) {
        this.qcCorporation = qcCorporation;
    }

    public Object getQcStoppedAgainParent() {
        return qcStoppedAgainParent;
    }

    public void setQcStoppedAgainParent(Object qcStoppedAgainParent) {
        this.qcStoppedAgainParent = qcStoppedAgainParent;
    }

    @Override
    public String toString() {
        // Uses ToStringBuilder's default style, which prints the class name and identity hash
        // followed by name=value pairs. Lists and untyped values are printed through their own
        // toString.
        return new ToStringBuilder(this).append("id", id).append("persons", persons).append("params", params).append("dateStopped", dateStopped).append("asortment", asortment).append("corporation", corporation).append("inspector", inspector).append("area", area).append("conditionallyAdmitted", conditionallyAdmitted).append("stoppedQuantityUnit", stoppedQuantityUnit).append("destroyedQuantityManagerUnit", destroyedQuantityManagerUnit).append("correctQuantityUnit", correctQuantityUnit).append("workShift", workShift).append("stoppedReason", stoppedReason).append("quantity", quantity).append("areaMachine", areaMachine).append("responsiblePersons", responsiblePersons).append("status", status).append("typeStr", typeStr).append("destroyedQuantity", destroyedQuantity).append("profile", profile).append("dimension", dimension).append("color", color).append("files", files).append("totalDestroyed", totalDestroyed).append("dateModified", dateModified).append("qcStoppedReasonOther", qcStoppedReasonOther).append("qcStoppedQuantity", qcStoppedQuantity).append("qcMachineNumber", qcMachineNumber).append("qcReasonSource", qcReasonSource).append("qcDestroyedCount", qcDestroyedCount).append("qcDestroyedCountManager", qcDestroyedCountManager).append("qcCorrectAmount", qcCorrectAmount).append("qcReferenceNumber", qcReferenceNumber).append("qcResponsiblePersonOther", qcResponsiblePersonOther).append("qcResponsiblePersonPositionOther", qcResponsiblePersonPositionOther).append("qcStatus", qcStatus).append("qcStoppedAgain", qcStoppedAgain).append("qcStoppedAgainDate", qcStoppedAgainDate).append("qcNotificationSendCount", qcNotificationSendCount).append("qcStoppedAsortmentType", qcStoppedAsortmentType).append("qcIsComplete", qcIsComplete).append("qcIp", qcIp).append("deleted", deleted).append("qcWorkShift", qcWorkShift).append("qcStoppedReason", qcStoppedReason).append("qcStoppedQuantityUnit", qcStoppedQuantityUnit).append("qcInspector", qcInspector).append("qcArea", qcArea).append("qcDestroyedManagerUnit", qcDestroyedManagerUnit).append("qcDestroyedUnit", qcDestroyedUnit).append("qcCorrectUnit", qcCorrectUnit).append("qcConditionallyAdmitted", qcConditionallyAdmitted).append("qcAsortmentProfile", qcAsortmentProfile).append("qcAsortmentColor", qcAsortmentColor).append("qcAsortmentDimension", qcAsortmentDimension).append("qcCorporation", qcCorporation).append("qcStoppedAgainParent", qcStoppedAgainParent).toString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors that would need special
        // handling.
        return 0;
    }

    /**
     * The flags argument is not used. Every field is written unconditionally, in the sequence the
     * Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, including null. That tag is what lets
        // readValue return null or the correct boxed type without extra markers.
        dest.writeValue(id);
        // writeList writes the size and then each element through writeValue. The Parcel
        // constructor's readList reverses this into the pre-created ArrayList.
        dest.writeList(this.persons);
        dest.writeList(this.params);
        dest.writeValue(dateStopped);
        dest.writeValue(asortment);
        dest.writeValue(corporation);
        dest.writeValue(inspector);
        dest.writeValue(area);
        dest.writeValue(conditionallyAdmitted);
        dest.writeValue(stoppedQuantityUnit);
        dest.writeValue(destroyedQuantityManagerUnit);
        dest.writeValue(correctQuantityUnit);
        dest.writeValue(workShift);
        dest.writeValue(stoppedReason);
        dest.writeValue(quantity);
        dest.writeValue(areaMachine);
        dest.writeValue(responsiblePersons);
        dest.writeValue(status);
        dest.writeValue(typeStr);
        // The runtime type Gson chose, such as Double or Map, decides which writeValue branch is
        // used, and readValue returns the same kind.
        dest.writeValue(destroyedQuantity);
        dest.writeValue(profile);
        dest.writeValue(dimension);
        dest.writeValue(color);
        // Written at the same position as the readList for files in the Parcel constructor. A type
        // writeValue cannot handle raises a RuntimeException here.
        dest.writeList(this.files);
        dest.writeList(this.totalDestroyed);
        dest.writeValue(dateModified);
        dest.writeValue(qcStoppedReasonOther);
        dest.writeValue(qcStoppedQuantity);
        dest.writeValue(qcMachineNumber);
        dest.writeValue(qcReasonSource);
        dest.writeValue(qcDestroyedCount);
        dest.writeValue(qcDestroyedCountManager);
        dest.writeValue(qcCorrectAmount);
        dest.writeValue(qcReferenceNumber);
        dest.writeValue(qcResponsiblePersonOther);
        dest.writeValue(qcResponsiblePersonPositionOther);
        dest.writeValue(qcStatus);
        dest.writeValue(qcStoppedAgain);
        dest.writeValue(qcStoppedAgainDate);
        dest.writeValue(qcNotificationSendCount);
        dest.writeValue(qcStoppedAsortmentType);
        dest.writeValue(qcIsComplete);
        dest.writeValue(qcIp);
        dest.writeValue(deleted);
        dest.writeValue(qcWorkShift);
        dest.writeValue(qcStoppedReason);
        dest.writeValue(qcStoppedQuantityUnit);
        dest.writeValue(qcInspector);
        dest.writeValue(qcArea);
        dest.writeValue(qcDestroyedManagerUnit);
        dest.writeValue(qcDestroyedUnit);
        dest.writeValue(qcCorrectUnit);
        dest.writeValue(qcConditionallyAdmitted);
        dest.writeValue(qcAsortmentProfile);
        dest.writeValue(qcAsortmentColor);
        dest.writeValue(qcAsortmentDimension);
        dest.writeValue(qcCorporation);
        // Final write. Any new field must be appended here and read at the matching position at
        // the end of the Parcel constructor.
        dest.writeValue(qcStoppedAgainParent);
    }

    /**
     * Throws JSONException when obj has no "data" key. For example,
     * {"data":[{"id":5,"qc_area":2}]} yields one QcBreak with id 5 and qcArea 2, empty persons,
     * params, files and totalDestroyed lists, and null for every other field.
     */
    public static List<QcBreak> getList(JSONObject obj) throws JSONException {
        // The anonymous TypeToken subclass keeps the element type List<QcBreak> at runtime.
        // Without it, erasure would leave Gson building Maps instead of QcBreak objects.
        Type listType = new TypeToken<List<QcBreak>>(){}.getType();
        // Android's JSONObject.getString coerces a non-string value, so an array under "data" is
        // turned back into JSON text. Gson then parses that text again into the list.
        List<QcBreak> data =  new Gson().fromJson(obj.getString("data"), listType);
        // For a declared List type, Gson builds an ArrayList, so the caller receives a mutable
        // list.
        return data;
    }

}
