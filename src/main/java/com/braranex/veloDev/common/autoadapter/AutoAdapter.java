/*
 * Generic RecyclerView adapter that hands all per-item work to a Configuration, which supplies the
 * row layout, the backing list, how each holder is filled and what a tap does. Rows are inflated
 * from one layout id, cached when the configuration is set. Holders are AutoViewHolder instances
 * so the configuration can look up child views by id. The list methods forward to the
 * configuration, and this class calls no notify method after them, so callers must notify the
 * adapter themselves.
 */
package com.braranex.veloDev.common.autoadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.common.autoadapter.configuration.Configuration;

import java.util.ArrayList;
import java.util.List;

public class AutoAdapter<T> extends RecyclerView.Adapter<AutoViewHolder> {

    protected Configuration<T> configuration;
    /**
     * Cached once in setConfiguration, so a later layout change inside the same configuration
     * object is not picked up.
     */
    private int layoutId;

    public AutoAdapter(Configuration<T> configuration) {
        setConfiguration(configuration);
    }

    protected void setConfiguration(Configuration<T> configuration) {
        this.configuration = configuration;
        if (this.configuration != null)
            layoutId = configuration.getItemLayoutId();
    }

    @Override
    public AutoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new AutoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AutoViewHolder holder, int position) {
        configuration.setHolder(position, holder);
        // If the configuration handles clicks itself, no listener is attached here. Otherwise each
        // bind replaces the row listener with one that fetches the item at this position when
        // tapped.
        if (!configuration.isOnItemClickHandledManually()) {
            holder.itemView.setOnClickListener(view -> configuration.onItemClick(position, configuration.getList().get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return configuration.getList().size();
    }

    /**
     * Wyczyszcze Adapter
     */
    public void clear() {
        configuration.setList(new ArrayList<>());
    }

    /**
     * Ustawia liste danych
     */
    public void set(List<T> _list) {
        configuration.setList(_list);
    }

    /**
     * Dodaje pojedyczna wartosc
     */
    public void add(T _obj) {
        configuration.addItem(_obj);
    }

    /**
     * Dodaje liste do obecnej listy
     */
    public void add(List<T> _list) {
        configuration.addList(_list);
    }

    /**
     * Pobiera 1 element listy
     */
    public T get(int _position) {
        return (T) configuration.getList().get(_position);
    }

    /**
     * Pobiera cala liste danych
     */
    public List<T> getList() {
        // Reads getAllItems rather than getList, which is the list that the item count and binding
        // use.
        return configuration.getAllItems();
    }

    /**
     * Usuwa element listy
     * Nie zapomnij poinfomowac adaptera o zmianach!!!
     */
    public void remove(int _position) {
        configuration.getList().remove(_position);
    }

    public Configuration<T> getConfiguration() {
        return configuration;
    }
}
