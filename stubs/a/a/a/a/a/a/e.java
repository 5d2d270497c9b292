// Stand-in for the multipart file part the app names a.a.a.a.a.a.e: hands on to httpmime's FileBody.
package a.a.a.a.a.a;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class e extends FileBody {
	public e(File file) {
		super(file);
	}
}
