package com.obnozo.labimage.devices.dynex.dynablot.core.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obnozo.labimage.stubs.devicehttp.DeviceHttpServer;

import ij.ImagePlus;

import java.net.InetAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The DynaBlot's HTTP link, against the local instrument stand-in. The URL pieces the code
 * puts between address, port and path are blank, so the address setting here carries the
 * scheme and the port setting the path separator. The requests that name an HTTP method
 * (reachability, protocol, report, status) stop at the code's blank method name.
 */
class ProtocolReportsTest {

	private static DeviceHttpServer instrument;
	private static String ip;
	private static String port;

	@BeforeAll
	static void startInstrument() throws Exception {
		instrument = new DeviceHttpServer(0, 3);
		ip = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";
		port = instrument.getPort() + "/";
	}

	@AfterAll
	static void stopInstrument() {
		instrument.stop();
	}

	@Test
	void stripImagesAreStackedUntilOneIsMissingAndReversedForOrientationTwo() {
		ImagePlus stack = ProtocolReports.loadImageStack(ip, port, "strip", "", 1);
		assertEquals(64, stack.getWidth());
		assertEquals(3 * 16, stack.getHeight());
		int strip1 = DeviceHttpServer.strip(1).getRaster().getSample(0, 0, 0);
		int strip3 = DeviceHttpServer.strip(3).getRaster().getSample(0, 0, 0);
		assertEquals(strip1, stack.getProcessor().getPixel(0, 0));
		assertEquals(strip3, stack.getProcessor().getPixel(0, 2 * 16));

		ImagePlus reversed = ProtocolReports.loadImageStack(ip, port, "strip", "", 2);
		assertEquals(strip3, reversed.getProcessor().getPixel(0, 0));
	}

	@Test
	void noImageWhenTheInstrumentHasNone() throws Exception {
		DeviceHttpServer empty = new DeviceHttpServer(0, 0);
		try {
			assertNull(ProtocolReports.loadImageStack(ip, empty.getPort() + "/", "strip", "", 1));
		} finally {
			empty.stop();
		}
	}

	@Test
	void calibrationIntensityIsGreenOrangeOrRed() {
		assertEquals(0, ProtocolReports.classifyIntensity(100, 90, 110, 80, 120));
		assertEquals(1, ProtocolReports.classifyIntensity(85, 90, 110, 80, 120));
		assertEquals(1, ProtocolReports.classifyIntensity(115, 90, 110, 80, 120));
		assertEquals(2, ProtocolReports.classifyIntensity(79, 90, 110, 80, 120));
	}
}
