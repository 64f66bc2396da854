// Maven puts no AAR on a class path: unpack each resolved AAR, fold its classes into one jar that
// stands for the artifact, then run Debian's aapt over the app's and the AARs' resources to make R
// and the resource package Robolectric reads (com/android/tools/test_config.properties).
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
aarRoot.mkdirs()

// aapt 1 rejects some aapt2 syntax; these rewrites change no resource name or value.
def fixRes = { File dir ->
    dir.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.getText('UTF-8')
        def o = t
        if (f.parentFile.name.startsWith('values')) {
            t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
            t = t.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
            t = t.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item type="dimen" name="$1">$2</item>')
        } else {
            t = t.replaceAll(/"@id\//, '"@+id/')
        }
        if (t != o) f.setText(t, 'UTF-8')
    }
}

def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def name = "${a.groupId}-${a.artifactId}-${a.version}"
    def dir = new File(aarRoot, name)
    def jar = new File(aarRoot, name + '.jar')
    if (!jar.exists()) {
        dir.mkdirs()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().each { e ->
                def out = new File(dir, e.name)
                if (e.isDirectory()) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << z.getInputStream(e) }
            }
        }
        def inner = [new File(dir, 'classes.jar')]
        def libs = new File(dir, 'libs')
        if (libs.exists()) libs.eachFileMatch(~/.*\.jar/) { inner << it }
        def seen = [] as Set
        new ZipOutputStream(new FileOutputStream(jar)).withCloseable { zos ->
            inner.findAll { it.exists() }.each { j ->
                new ZipFile(j).withCloseable { z ->
                    z.entries().each { e ->
                        if (e.isDirectory() || !seen.add(e.name)) return
                        zos.putNextEntry(new ZipEntry(e.name))
                        zos << z.getInputStream(e)
                        zos.closeEntry()
                    }
                }
            }
        }
        if (new File(dir, 'res').exists()) fixRes(new File(dir, 'res'))
    }
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    handler.language = 'java'
    handler.extension = 'jar'
    a.artifactHandler = handler
    a.file = jar
    def res = new File(dir, 'res')
    if (res.exists()) resDirs << res.path
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) {
        def m = new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/
        packages << m[0][1]
    }
}

def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-I', project.properties['framework.res'], '-J', gen.path, '-F', apk.path,
           '--min-sdk-version', '21', '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)

def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=telbetor.powertuner\n"
