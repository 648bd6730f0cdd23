/*
 * Holds five boolean switches, one per BI product area: view, design, data analysis, data
 * processing and data mining. The object itself is obtained from ConfigContext. Each switch is a
 * Conf holder created with Holders.simple(false), so it starts off. The getters and setters read
 * and write through that holder rather than through a plain boolean field.
 */
package com.fr.decision.extension.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 是否开放产品的编辑功能
 */
public class BIUserProductsEditOpenConfig extends DefaultConfiguration {
	private volatile static BIUserProductsEditOpenConfig instance;

	/**
	 * The first call asks ConfigContext for the instance and stores it in the static field. Later
	 * calls return that cached object.
	 */
	public static BIUserProductsEditOpenConfig getInstance () {
		if (instance == null) {
			instance = (BIUserProductsEditOpenConfig)ConfigContext.getConfigInstance(BIUserProductsEditOpenConfig.class);
		}
		return instance;
	}

	/**
	 * Every flag below starts as false until its setter is called.
	 */
	private Conf<Boolean> biViewOpen = Holders.simple(false);
	private Conf<Boolean> biDesignOpen = Holders.simple(false);
	private Conf<Boolean> biDataAnalysisOpen = Holders.simple(false);
	private Conf<Boolean> biDataProcessOpen = Holders.simple(false);
	private Conf<Boolean> biDataMiningOpen = Holders.simple(false);

	public boolean isBiViewOpen() {
		return biViewOpen.get();
	}

	public void setBiViewOpen(boolean biViewOpen) {
		this.biViewOpen.set(biViewOpen);
	}

	public boolean isBiDesignOpen() {
		return biDesignOpen.get();
	}

	public void setBiDesignOpen(boolean biDesignOpen) {
		this.biDesignOpen.set(biDesignOpen);
	}

	public boolean isBiDataAnalysisOpen() {
		return biDataAnalysisOpen.get();
	}

	public void setBiDataAnalysisOpen(boolean biDataAnalysisOpen) {
		this.biDataAnalysisOpen.set(biDataAnalysisOpen);
	}

	public boolean isBiDataProcessOpen() {
		return biDataProcessOpen.get();
	}

	public void setBiDataProcessOpen(boolean biDataProcessOpen) {
		this.biDataProcessOpen.set(biDataProcessOpen);
	}

	public boolean isBiDataMiningOpen() {
		return biDataMiningOpen.get();
	}

	public void setBiDataMiningOpen(boolean biDataMiningOpen) {
		this.biDataMiningOpen.set(biDataMiningOpen);
	}

}
