/*
 * Serializes a version string and a caid string as a two-element packed array, with getPackSize
 * counting exactly what messagePack writes.
 */
package com.obvivex.analyticssdk.support;

import java.io.IOException;

public class CaidVersion implements DataPackable {

	public String version = "";

	public String caid = "";

	@Override
	public int getPackSize() {
		return DataPacker.getPackSize(2) + DataPacker.getPackSize(version) + DataPacker.getPackSize(caid);
	}

	@Override
	public void messagePack(DataPacker dp) throws IOException {
		dp.packArray(2);
		dp.pack(version);
		dp.pack(caid);
	}

}
