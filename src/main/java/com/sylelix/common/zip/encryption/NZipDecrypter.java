/*
 * Opens a zip4j ZipFile and applies the password only when the archive reports encryption. It then
 * returns a stream for either a named entry or the archive's sole entry. Every ZipException raised
 * along the way is mapped by convertZipException into NZipEncryptedException or its wrong-password
 * subtype, so callers handle just those two types.
 */
package com.sylelix.common.zip.encryption;

import com.sylelix.common.zip.encryption.exception.NZipEncryptedException;
import com.sylelix.common.zip.encryption.exception.NZipWrongPasswordException;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public class NZipDecrypter {
	public InputStream decryptAndExtract(File encryptedFile, String entryName, String password) throws NZipWrongPasswordException, NZipEncryptedException {
		try {
			ZipFile zipFile = prepareZipFile(encryptedFile, password);

			List fileHeaders = zipFile.getFileHeaders();
			if (fileHeaders != null) {
				for (Object obj : fileHeaders) {
					FileHeader fileHeader = (FileHeader) obj;
					// The first header whose name equals entryName exactly is used, and later
					// duplicates are ignored.
					if (fileHeader != null && fileHeader.getFileName().equals(entryName)) {
						return zipFile.getInputStream(fileHeader);
					}
				}
			}

			// Reached when no header matches, including when the header list is null or empty.
			throw new NZipEncryptedException("Entry with specified name not found.");

		} catch (ZipException ze) {
			throw convertZipException(ze);
		}
	}

	public ZipInputStream decryptAndExtractSingleEntry(File encryptedFile, String password) throws NZipWrongPasswordException, NZipEncryptedException {
		try {
			ZipFile zipFile = prepareZipFile(encryptedFile, password);

			List<?> fileHeaders = zipFile.getFileHeaders();
			if (fileHeaders == null || fileHeaders.isEmpty()) {
				throw new NZipEncryptedException("No entry found in archive file.");
			}

			// Only an archive with exactly one entry is accepted; one with several entries is
			// rejected rather than having one chosen.
			if (fileHeaders.size() > 1) {
				throw new NZipEncryptedException("More than one entry in archive file.");
			}

			FileHeader fileHeader = (FileHeader) fileHeaders.get(0);
			if (fileHeader == null) {
				throw new NZipEncryptedException("Null entry found in archive file.");
			}

			return zipFile.getInputStream(fileHeader);

		} catch (ZipException ze) {
			throw convertZipException(ze);
		}
	}

	private ZipFile prepareZipFile(File encryptedFile, String password) throws ZipException, NZipEncryptedException, NZipWrongPasswordException {
		ZipFile zipFile = new ZipFile(encryptedFile);

		// An unencrypted archive is returned untouched and the password is ignored, even when it
		// is empty.
		if (zipFile.isEncrypted()) {
			if (NZipEncryptionHelper.isPasswordEmpty(password)) {
				throw new NZipWrongPasswordException("Password cannot be empty!");
			} else {
				zipFile.setPassword(password);
				return zipFile;
			}
		}

		return zipFile;
	}

	private NZipEncryptedException convertZipException(ZipException zipException) {
		NZipEncryptedException result;

		// error code 5 means a wrong password
		if (zipException == null || zipException.getCode() != 5) {
			result = new NZipEncryptedException(zipException);
		} else {
			result = new NZipWrongPasswordException(zipException);
		}

		return result;
	}
}
