/*
 * Connects the production information fragment's view fields to views in its inflated layout, and
 * releases them again. The constructor looks up each id in the source view and assigns the view to
 * the matching field. If a required view is absent or of the wrong type, it fails with a message
 * naming that field. unbind nulls the same fields so the fragment no longer holds views, and it
 * can succeed only once.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class ProductionInformationListFragment_ViewBinding implements Unbinder {
  private ProductionInformationListFragment target;

  public ProductionInformationListFragment_ViewBinding(ProductionInformationListFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.fragment_productionInformationList_lv, "field 'listView'", ListView.class);
    target.btnAddProductionInformation = Utils.findRequiredViewAsType(source, R.id.fragment_productionInformationList_btnAdd, "field 'btnAddProductionInformation'", Button.class);
    target.srlProductionInformation = Utils.findRequiredViewAsType(source, R.id.srlProductionInformation, "field 'srlProductionInformation'", SwipeRefreshLayout.class);
    target.viewContent = Utils.findRequiredView(source, R.id.fragment_productionInformationList_content, "field 'viewContent'");
    target.viewNoInformations = Utils.findRequiredView(source, R.id.fragment_productionInformationList_empty, "field 'viewNoInformations'");
    target.viewProgressBar = Utils.findRequiredView(source, R.id.fragment_productionInformationList_progressBar, "field 'viewProgressBar'");
    target.cbAutomaticGenerationOf100Efficiency = Utils.findRequiredViewAsType(source, R.id.fragment_productionInformationList_checkBox_automaticGenerationOf100Efficiency, "field 'cbAutomaticGenerationOf100Efficiency'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ProductionInformationListFragment target = this.target;
    // Clearing target marks the binding as used, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so any field added there needs a
    // matching line here.
    target.listView = null;
    target.btnAddProductionInformation = null;
    target.srlProductionInformation = null;
    target.viewContent = null;
    target.viewNoInformations = null;
    target.viewProgressBar = null;
    target.cbAutomaticGenerationOf100Efficiency = null;
  }
}
