/*
 * One apartment service entry: name, icon, a link, a status code and its readable description. It
 * has getters only; status is a raw string, not an enum.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 公寓服务
 */
public class ApartmentServiceResponseDto {
	private String name;
	private String icon;
	private String h5Link;
	private String status; //ON, WAITING, STOP, OFF
	private String statusDescription;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getH5Link() {
		return h5Link;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusDescription() {
		return statusDescription;
	}
}
