/*
 * Holds the link between a department and a category as parsed by Gson, with the category's
 * details nested in categoryData, and travels between components as a Parcelable.
 * getAsKeyPairBoolData exposes the nested category, not the link record itself, as a
 * KeyPairBoolData.
 */
package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class DepartmentCategory implements Parcelable {

    /**
     * Mapped straight from id, so unlike Company no key rewrite is needed before parsing.
     */
    @Expose
    @SerializedName("id")
    private Integer remoteId;
    @Expose
    @SerializedName("category_data")
    private CategoryData categoryData;
    @Expose
    @SerializedName("department")
    private Integer department;
    @Expose
    @SerializedName("category")
    private Integer category;
    public static final Creator<DepartmentCategory> CREATOR = new Creator<DepartmentCategory>() {
        @Override
        public DepartmentCategory createFromParcel(Parcel in) {
            return new DepartmentCategory(in);
        }

        @Override
        public DepartmentCategory[] newArray(int size) {
            return new DepartmentCategory[size];
        }
    };

    /**
     * Reads the four values in the same order writeToParcel writes them; reordering either side
     * breaks the casts.
     */
    protected DepartmentCategory(Parcel in) {
        remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        categoryData = (CategoryData) in.readValue(CategoryData.class.getClassLoader());
        department = (Integer) in.readValue(Integer.class.getClassLoader());
        category = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @SuppressWarnings("unused")
    public DepartmentCategory() {
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public CategoryData getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    public Integer getDepartment() {
        return department;
    }

    public void setDepartment(Integer department) {
        this.department = department;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("remoteId", remoteId).append("categoryData", categoryData).append("department", department).append("category", category).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(remoteId);
        dest.writeValue(categoryData);
        dest.writeValue(department);
        dest.writeValue(category);
    }

    /**
     * Key and label come from categoryData's remote id and title, and the attached object is
     * categoryData itself. A record without category data throws NullPointerException with a
     * message instead of returning null, so callers must catch it or make sure the data is
     * present.
     */
    public KeyPairBoolData getAsKeyPairBoolData() throws NullPointerException {
        CategoryData categoryData = this.getCategoryData();
        if (categoryData != null)
            return new KeyPairBoolData<>(categoryData.getRemoteId(), categoryData.getTitle(), false, categoryData);
        else throw new NullPointerException("Category data is NULL!");
    }
}
