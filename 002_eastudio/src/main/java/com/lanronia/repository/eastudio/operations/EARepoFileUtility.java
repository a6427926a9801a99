/*
 * Static helpers that read a whole text file, write text to a file, and check and repair XMI
 * contents before saving. The three-argument saveFileContents ties them together: it checks the
 * contents with isValidXMIFile and, if the check fails, swaps in the XMI document that fixXMIFile
 * cuts from the repository service's raw output file, then writes through the two-argument
 * overload. I/O failures surface as a RepoException at HIGH level.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.errepo.client.service.IERRepoService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EARepoFileUtility {
	
	/**
	 * Chunk size, in chars, used for both reading and writing.
	 */
	private static final int BUFFER_SIZE = 8 * 1024; // 8K buffer.
	private static final Log log = LogFactory.getLog(EARepoFileUtility.class);
	
	/**
	 * Uses FileReader, so bytes are decoded with the platform default charset. A failed read is
	 * logged and rethrown as a HIGH RepoException. A failure while closing is only logged, so the
	 * text already read is still returned.
	 */
	public static String getFileText(String fileName) throws RepoException {
		FileReader fileReader = null;
		StringBuilder builder = new StringBuilder();
		int len = 0;

		// Read the whole contents of the file.
		try {
			File sourceFile = new File(fileName);
			fileReader = new FileReader(sourceFile);
			char[] buf = new char[BUFFER_SIZE];

			while ((len = fileReader.read(buf, 0, BUFFER_SIZE)) != -1) {
				builder.append(buf, 0, len);
			}
		} catch (IOException e) {
			log.fatal(e.getMessage(), e);
			String error = String.format("Error: %s, Couldn't read '%s'",
					e.getMessage(), fileName);
			throw new RepoException(RepoErrorLevel.HIGH, error);
		} finally {
			try {
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException e) {
				log.fatal(e.getMessage(), e);
			}
		}

		return builder.toString();
	}
	
	/**
	 * Reads the service's output file, finds the first occurrence of objectGUID, and takes the
	 * text from the last "<?xml" before it. Returns null when either is not found. Example:
	 * "<?xml" at index 10 and the GUID at 500 give substring(10, 497), which drops the three
	 * characters just before the GUID.
	 */
	public static String fixXMIFile(String fileContents, String objectGUID) throws RepoException {

		String newContents = null;		
		String contentsStart = "<?xml";

		// Re-read the raw output file of the repository service and extract
		// the XMI document that precedes the object GUID.
		String rawFile = IERRepoService.INSTANCE.getOutputFile();
		String contents = getFileText(rawFile);

		int endIndex = contents.indexOf(objectGUID);
		if (endIndex == -1) {
			return newContents;  // return null - no content.
		}
		int startIndex = contents.lastIndexOf(contentsStart, endIndex);
		if (startIndex == -1) {
			return newContents;  // return null - no content.
		}
		newContents = contents.substring(startIndex, endIndex - 3);
		return newContents;
	}
	
	/*
	 * Return true/false, if the xmi file are valid
	 */
	public static boolean isValidXMIFile(String fullPath, String fileContents, String objectGUID) {
		
		String suffix = "exp";
		String endXMI = "</XMI>";
		
		// Only a path ending in "exp", in any case, is checked; a path shorter than three
		// characters, or with another ending, counts as valid. For a checked file, the contents
		// must end exactly with "</XMI>": text ending in "</XMI>\n" fails, while contents shorter
		// than six characters pass.
		int fileLength = fullPath.length();
		if(fileLength < 3)
			return true;
		
		String filesuffix = fullPath.substring(fileLength - 3, fileLength);
		
		int end = endXMI.length();
		int length = fileContents.length();
		if(filesuffix.compareToIgnoreCase(suffix)==0 && length - end >= 0)
		{
			String last = fileContents.substring(length - end, length);			
			if(!endXMI.equals(last))			
				return false;			
		}
		return true;
	}

	/**
	 * Deletes any existing file at fullPath, creates it again, and writes the text with FileWriter
	 * in the platform default charset.
	 */
	public static void saveFileContents(String fullPath, String fileContents) throws RepoException {
		PrintWriter fileWriter = null;
		
		try {
			int fileSize = fileContents.length();
			BufferedReader reader = new BufferedReader(new StringReader(fileContents));
			File eaFile = new File(fullPath);

			if (eaFile.exists()) {
				eaFile.delete();
			}

			eaFile.createNewFile();

			fileWriter = new PrintWriter(new FileWriter(eaFile));
			char[] buf = new char[BUFFER_SIZE];
			int totalLength = 0;
			int len = 0;
			// Reads 8K chunks from the string and stops once the running count reaches the
			// string's length; 20000 chars are written as 8192, 8192 and 3616.
			while ((len = reader.read(buf, 0, BUFFER_SIZE)) != -1) {
				totalLength += len;
				fileWriter.write(buf, 0, len);
				if (totalLength >= fileSize) {
					break;
				}
			}
			// Closing flushes first, so the error check that follows also catches flush failures.
			fileWriter.close();
			// PrintWriter keeps write errors, such as a full disk, to itself until asked.
			if (fileWriter.checkError()) {
				throw new IOException("Write error");
			}
		} catch (IOException e) {
			// Any IOException, including the one raised for a write error, becomes a HIGH
			// RepoException naming the path. The writer is closed here and again in finally; a
			// second close on a PrintWriter does nothing.
			if (fileWriter != null) {
				fileWriter.close();
			}
			String error = String.format("Error: %s, Couldn't write '%s'",
					e.getMessage(), fullPath);
			throw new RepoException(RepoErrorLevel.HIGH, error);
		}
		finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
	}
	
	/**
	 * Falls back to the unchanged contents when the extract is null or empty, so the file is still
	 * written either way.
	 */
	public static void saveFileContents(String fullPath, String fileContents, String objectGUID) throws RepoException {
		
		if (!isValidXMIFile(fullPath, fileContents, objectGUID)) {
			String newFileContents = fixXMIFile(fileContents, objectGUID);
			if (newFileContents != null && newFileContents.length() > 0) {
				fileContents = newFileContents;				
				// In a repaired extract, each pair of double quotes collapses to one, so ""
				// becomes ".
				fileContents = fileContents.replace("\"\"", "\"");
			}
		}
		saveFileContents(fullPath, fileContents);		
	}
	
}
