/*
 * Exercises DynamoCdslContext persistence through DynamoDBMapper against a DynamoDB endpoint on
 * localhost port 8000. Class-level setup builds one shared mapper and creates the table once,
 * before any test runs. The tests expect saving to fill in an id and timestamps, loading to return
 * them unchanged, resaving to advance only the modified time, and a caller-set id to survive a
 * save.
 */
package tech.zalsator.cdsl.model.dynamodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClientBuilder;
import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.model.ProvisionedThroughput;
import com.amazonaws.services.dynamodbv2.util.TableUtils;
import java.util.UUID;
import org.junit.BeforeClass;
import org.junit.Test;

public class DynamoCdslContextTest {

  /**
   * Shared by all tests; assigned only in createTable.
   */
  private static DynamoDBMapper mapper;

  @BeforeClass
  public static void createTable() throws InterruptedException {
    AmazonDynamoDB client = AmazonDynamoDBClientBuilder.standard()
        .withEndpointConfiguration(new EndpointConfiguration("http://localhost:8000", "us-east-1"))
        .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("x", "x")))
        .build();
    mapper = new DynamoDBMapper(client);
    // Builds the table from DynamoCdslContext's mapping and skips creation if it already exists,
    // so repeated runs reuse it.
    TableUtils.createTableIfNotExists(client, mapper.generateCreateTableRequest(DynamoCdslContext.class)
        .withProvisionedThroughput(new ProvisionedThroughput(1L, 1L)));
    // Blocks until the table is active, so tests never write to a table still being created.
    TableUtils.waitUntilActive(client, "CdslContextIntegrationTest");
  }

  @Test
  public void savesLoadsAndResaves() throws InterruptedException {
    DynamoCdslContext item = new DynamoCdslContext();
    item.setContextId("ctx-1");
    item.setContext(new CdslContextDocument());
    mapper.save(item);
    // fromString throws on a malformed value, so this line fails the test unless the save produced
    // a UUID-shaped id.
    UUID.fromString(item.getId());
    assertNotNull(item.getCreatedTs());

    DynamoCdslContext loaded = mapper.load(DynamoCdslContext.class, item.getId());
    assertEquals("ctx-1", loaded.getContextId());
    assertEquals(item.getCreatedTs(), loaded.getCreatedTs());
    assertEquals(item.getModifiedTs(), loaded.getModifiedTs());
    assertNotNull(loaded.getContext());

    // The pause makes the resave's modified timestamp strictly later than the first, which the
    // after() check needs.
    Thread.sleep(5);
    mapper.save(loaded);
    DynamoCdslContext resaved = mapper.load(DynamoCdslContext.class, item.getId());
    assertEquals(item.getCreatedTs(), resaved.getCreatedTs());
    assertTrue(resaved.getModifiedTs().after(item.getModifiedTs()));
  }

  @Test
  public void keepsIdSetBeforeSave() {
    DynamoCdslContext item = new DynamoCdslContext();
    item.setId("given-id");
    // The save is expected to keep the preset id rather than generate a new one.
    mapper.save(item);
    assertEquals("given-id", item.getId());
    assertNotNull(mapper.load(DynamoCdslContext.class, "given-id"));
  }
}
