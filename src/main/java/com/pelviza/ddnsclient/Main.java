/*
 * Drives a DDNS client through a repeating connect and disconnect cycle. The constructor runs
 * setupDDNS before loop, so the server address, port, transport, domain suffix, time-to-live and
 * timeout system properties are in place before any client is requested. Each loop pass calls
 * newConnect, waits a random time, then calls lostConnect. Both get a client from DDNSManager
 * under the same key and print the outcome using getResponseCode and getErrorMessage. The delete
 * and update methods build raw update messages by hand, send them over TCP and print both
 * directions, while test prints the header and zone section encodings.
 */
package com.pelviza.ddnsclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

import net.embr.util.lang.ByteUtil;

/**
 * Test bed.
 */
public class Main {

	public static void main(String[] args) {

		new Main();

	}
	
	private Main() {
		setupDDNS();
		loop();
	}
	
	private void newConnect() {
		
		DDNSClient ddnsClient = com.pelviza.ddnsclient.DDNSManager.getDDNSClient("FF000005");
		
		// An update is attempted only when the client reports DDNS as enabled; otherwise this call
		// prints nothing.
		if (ddnsClient.isDDNSEnabled()) {
			
			// supersede A-record and alias.
			if (ddnsClient.supersede("00409D235197", "192.168.0.95", "device5")) {
				
				// The response code is read after the call returns, so it reflects this supersede
				// and not an earlier one.
				System.out.println("DDNS supersede successful response[" + 
						ddnsClient.getResponseCode() + "]");
			}
			
			else {
				System.out.println("DDNS supersede failed with error[" + 
					ddnsClient.getResponseCode() + "]: " +
					ddnsClient.getErrorMessage());
			}
		}
	}
	
	private void lostConnect() {
		
		DDNSClient ddnsClient = com.pelviza.ddnsclient.DDNSManager.getDDNSClient("FF000005");
		
		// The delete is skipped unless the client reports both DDNS enabled and
		// remove-on-disconnect, so a disabled client leaves its records in place.
		if (ddnsClient.isRemoveOnDisconnect()) {
			
			// delete A-record and alias.
			if (ddnsClient.delete("00409D235197", "192.168.0.95", "device5")) {
				
				System.out.println("DDNS delete successful response[" + 
						ddnsClient.getResponseCode() + "]");
			}
			
			else {
				System.out.println("DDNS delete failed with error[" + 
					ddnsClient.getResponseCode() + "]: " +
					ddnsClient.getErrorMessage());
			}
		}
	}
	
	
	/**
	 * The host address property keeps any value already given on the command line and falls back
	 * to the default otherwise. Every other property is overwritten unconditionally.
	 */
	private void setupDDNS() {
		
		// ddns dns name server host name or ip address
		System.setProperty("server.ddns.host.ip.addr",
				System.getProperty("server.ddns.host.ip.addr", "192.168.0.3"));
		
		// ddns dns name server port.
		System.setProperty("server.ddns.host.port", "53");
		
		// ddns protocol.
		System.setProperty("server.ddns.protocol", "RFC-2136");
		
		// ddns transport: TCP or UDP.
		System.setProperty("server.ddns.transport", "UDP");
		
		// ddns domain suffix.
		System.setProperty("server.ddns.append.suffix", "devices.example");
		
		// if on TCP disconnect should we remove from DDNS database (in essence delete stale host).
		System.setProperty("server.ddns.remove.on.disconnect", "on");
		
		// time-to-live in seconds after update.
		System.setProperty("server.ddns.time.to.live", "60");
		
		// time to wait for response to DNS update protocol message.
		System.setProperty("server.ddns.operation.timeout", "2");
		
	}
	
	
	
	private void loop() {

		int min = 1000;
		int max = 7000;
		
		Random rnd = new Random();
		// Runs 1000 supersede and delete pairs, each delete following its supersede after the
		// pause.
		for (int i = 0; i < 1000; i++) {

			newConnect();
			
			// nextInt(6000) returns 0 to 5999, and adding min gives 1000 to 6999 ms; for example,
			// a draw of 2500 sleeps 3500 ms.
			long mSec = rnd.nextInt(max-min) + min;
			try {
				Thread.sleep(mSec);
			} catch (InterruptedException e) {
				// interruption only shortens the wait
			}
			
			lostConnect();
			
		}
	}

	private void delete() {
		try {
			int port = 53;
			
			Transport xport = new TCP(InetAddress.getByName("192.168.0.3"), port, 10000);

			InetAddress addr = InetAddress.getByName("192.168.0.95");

			RecordSet recSet = new RecordSet();

			// type A
			int type = 1;
			
			// class NONE
			int rclass = 0xFE;

			// Type A with class NONE (254), TTL 0 and the address as data removes only the record
			// holding that address, not every record of the name.
			recSet.add(
					new Record(
							"ff000005", 
							type,
							rclass, 
							0, 
							addr.getAddress(),
							Header.SIZE) );

			UpdateMessage upd = new UpdateMessage();

			// Opcode 5 is the DNS update opcode, and the four counts start at zero. This
			// constructor picks a random message ID.
			Header h = new Header(5, 0, 0, 0, 0);

			upd.setHeader(h);

			// Zone type 6 with class 1 is SOA in class IN, the same zone form DDNSClientImpl
			// builds from its configured suffix.
			ZoneSection z = new ZoneSection("devices.example", 6, 1);

			upd.setZone(z);

			upd.setPrerequisite(null);

			// this is the "update" field
			upd.setUpdate(recSet);

			upd.setAdditionalData(null);

			// update message ready to send.			

			System.out.println("Delete Sending:\n" + ByteUtil.dump(upd.toDNS()));

			byte [] msg = xport.send(upd.toDNS());

			System.out.println("Delete Received:\n" + ByteUtil.dump(msg));
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void update() {
		try {
			int port = 53;
			
			Transport xport = new TCP(InetAddress.getByName("192.168.0.3"), port, 10000);

			InetAddress addr = InetAddress.getByName("192.168.0.95");

			RecordSet recSet = new RecordSet();

			// type and class ANY: delete all records of the name
			int type = 0xFF;
			// Type and class ANY (255) with null data delete all records of the name. Following
			// that with the class IN add gives the same delete-then-add order that supersede uses.
			int rclass = 0xFF;

			recSet.add(
					new Record(
							"ff000005", 
							type,
							rclass, 
							0, 
							null,
							Header.SIZE) );

			// type A, class IN
			type = 1;
			rclass = 1;
			
			recSet.add(
					new Record(
							"ff000005", 
							type,
							rclass, 
							3600, 
							addr.getAddress(),
							Header.SIZE) );

			UpdateMessage upd = new UpdateMessage();

			Header h = new Header(5, 0, 0, 0, 0);

			upd.setHeader(h);

			ZoneSection z = new ZoneSection("devices.example", 6, 1);

			upd.setZone(z);

			upd.setPrerequisite(null);

			// this is the "update" field
			upd.setUpdate(recSet);

			upd.setAdditionalData(null);

			// update message ready to send.			

			System.out.println("Update Sending:\n" + ByteUtil.dump(upd.toDNS()));

			byte [] msg = xport.send(upd.toDNS());

			System.out.println("Update Received:\n" + ByteUtil.dump(msg));
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private byte [] supersedeResp() {
		return new byte [] {
				(byte)0xad, (byte)0xe6, (byte)0xa8, (byte)0x0, (byte)0x0, (byte)0x1, (byte)0x0, (byte)0x0,
				(byte)0x0, (byte)0x2, (byte)0x0, (byte)0x0, (byte)0x7, (byte)0x64, (byte)0x65, (byte)0x76,
				(byte)0x69, (byte)0x63, (byte)0x65, (byte)0x73, (byte)0x6, (byte)0x70, (byte)0x79, (byte)0x69,
				(byte)0x72, (byte)0x6b, (byte)0x6f, (byte)0x3, (byte)0x63, (byte)0x6f, (byte)0x6d, (byte)0x0,
				(byte)0x0, (byte)0x6, (byte)0x0, (byte)0x1, (byte)0x8, (byte)0x66, (byte)0x66, (byte)0x30,
				(byte)0x30, (byte)0x30, (byte)0x30, (byte)0x30, (byte)0x35, (byte)0xc0, (byte)0xc, (byte)0x0,
				(byte)0xff, (byte)0x0, (byte)0xff, (byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0,
				(byte)0x0, (byte)0x8, (byte)0x66, (byte)0x66, (byte)0x30, (byte)0x30, (byte)0x30, (byte)0x30,
				(byte)0x30, (byte)0x35, (byte)0xc0, (byte)0xc, (byte)0x0, (byte)0x1, (byte)0x0, (byte)0x1,
				(byte)0x0, (byte)0x0, (byte)0xe, (byte)0x10, (byte)0x0, (byte)0x4, (byte)0xc0, (byte)0xa8,
				(byte)0x0, (byte)0x5f
				
		};
	}
	
	private byte [] deleteResp() {
		return new byte [] {
				(byte)0x89, (byte)0x6d, (byte)0xa8, (byte)0x0, (byte)0x0, (byte)0x1, (byte)0x0, (byte)0x0,
				(byte)0x0, (byte)0x1, (byte)0x0, (byte)0x0, (byte)0x7, (byte)0x64, (byte)0x65, (byte)0x76,
				(byte)0x69, (byte)0x63, (byte)0x65, (byte)0x73, (byte)0x6, (byte)0x70, (byte)0x79, (byte)0x69,
				(byte)0x72, (byte)0x6b, (byte)0x6f, (byte)0x3, (byte)0x63, (byte)0x6f, (byte)0x6d, (byte)0x0,
				(byte)0x0, (byte)0x6, (byte)0x0, (byte)0x1, (byte)0x8, (byte)0x66, (byte)0x66, (byte)0x30,
				(byte)0x30, (byte)0x30, (byte)0x30, (byte)0x30, (byte)0x35, (byte)0xc0, (byte)0xc, (byte)0x0,
				(byte)0x1, (byte)0x0, (byte)0xfe, (byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0,
				(byte)0x4, (byte)0xc0, (byte)0xa8, (byte)0x0, (byte)0x5f
				
		};
	}

	
	private void test() {
		
		// Passing an explicit ID instead of a random one makes the dumped header bytes the same on
		// every run.
		Header h = new Header(0xF985, 5, 5, 6, 7, 8);
		
		System.out.println(ByteUtil.dump(h.toDNS()));
		
		ZoneSection z = new ZoneSection("devices.example", 6, 1);
		
		System.out.println(ByteUtil.dump(z.toDNS()));
		
		// Parses the encoded bytes back and re-encodes them, so matching dumps show that parsing
		// and encoding agree.
		z = new ZoneSection(z.toDNS());
		
		System.out.println(ByteUtil.dump(z.toDNS()));
	}
	

	
}
