package com.obnozo.labimage.devices.dynex.dynablot.core.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obnozo.labimage.stubs.devicehttp.DeviceHttpServer;

import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report.Protocol;

import ij.ImagePlus;

import java.math.BigInteger;
import java.net.InetAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The DynaBlot's HTTP link, against the local instrument stand-in. The URL pieces the code
 * puts between address, port and path are blank, so the address setting here carries the
 * scheme and the port setting the path separator.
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
	void instrumentAnswersTakesAProtocolAndFailsWhereNothingAnswers() {
		assertTrue(ProtocolReports.isBarcodesAvailable(ip, port + "strip1"));
		assertFalse(ProtocolReports.isBarcodesAvailable(ip, port + "missing"));
		assertTrue(ProtocolReports.sendProtocolData(ip, port + "tray", "<Protocol/>"));
	}

	@Test
	void protocolReportIsReadWithItsSamplesAndShutters() {
		String ns = "urn:cz:dynex:devices:schemas:BlotAutomatGetProtocol:v1";
		String report = "<ProtocolReport xmlns=\"" + ns + "\"><Protocol><ID>P7</ID><Name>Run</Name><Author>lab</Author>"
				+ "<Date>2026-01-02T03:04:05</Date><Sample><ID>S1</ID><IsControl>true</IsControl><Test><Position>4</Position>"
				+ "<Name>T</Name><LotID>L</LotID><AssayName>A</AssayName><Shutter><value>20</value></Shutter></Test></Sample>"
				+ "</Protocol></ProtocolReport>";
		assertTrue(ProtocolReports.sendProtocolData(ip, port + "report1", report));
		Protocol protocol = ProtocolReports.loadProtocolReport(ip, port + "report1", "").getProtocol();
		assertEquals("P7", protocol.getID());
		assertEquals(2026, protocol.getDate().getYear());
		assertTrue(protocol.getSample().get(0).isIsControl());
		assertEquals(4, protocol.getSample().get(0).getTest().get(0).getPosition());
		assertEquals(BigInteger.valueOf(20), protocol.getSample().get(0).getTest().get(0).getShutter().getValue().get(0));
		assertNull(ProtocolReports.loadProtocolReport(ip, port + "nothing", ""));
	}

	@Test
	void calibrationIntensityIsGreenOrangeOrRed() {
		assertEquals(0, ProtocolReports.classifyIntensity(100, 90, 110, 80, 120));
		assertEquals(1, ProtocolReports.classifyIntensity(85, 90, 110, 80, 120));
		assertEquals(1, ProtocolReports.classifyIntensity(115, 90, 110, 80, 120));
		assertEquals(2, ProtocolReports.classifyIntensity(79, 90, 110, 80, 120));
	}
}
