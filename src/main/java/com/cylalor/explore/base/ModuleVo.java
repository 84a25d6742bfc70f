/*
 * Abstract view-data base: subclasses fill themselves in init from position, extra JSON, an
 * ActionFactory and typed data.
 */
package com.cylalor.explore.base;

import org.json.JSONObject;

import com.cylalor.explore.action.ActionFactory;

public abstract class ModuleVo<T> {

    public abstract boolean init(int position, JSONObject extra, ActionFactory actionFactory, T data);

    public abstract int getModuleType();

}
